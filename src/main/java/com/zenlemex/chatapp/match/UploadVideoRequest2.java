/*
 * Gson request body for an uploaded video, holding a code, a file id, the video URL and an image
 * URL under the JSON keys named in @SerializedName, on top of whatever BaseRequest adds.
 */
package com.zenlemex.chatapp.match;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class UploadVideoRequest2 extends BaseRequest {

    @SerializedName("code")
    public String code;
    @SerializedName("fileId")
    public String fileId;
    @SerializedName("videoUrl")
    public String videoUrl;
    @SerializedName("imgUrl")
    public String imgUrl;

    /**
     * The constructor stores the four values as given and checks none of them for null; with
     * Gson's default settings, a null field is left out of the JSON.
     */
    public UploadVideoRequest2(String code, String fileId, String videoUrl, String imgUrl) {
        this.code = code;
        this.fileId = fileId;
        this.videoUrl = videoUrl;
        this.imgUrl = imgUrl;
    }

    @Override
    public String toString() {
        return "UploadVideoDateRequest{" +
                "code='" + code + '\'' +
                ", fileId='" + fileId + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }

}
