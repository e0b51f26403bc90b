/*
 * Shared request body with an id, text, an uploaded audio file, an integer audio length, a page
 * number, a type code and a remark.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

public class CommonRequest extends BaseRequest {
    @SerializedName("id")
    public int id;

    @SerializedName("text")
    public String text;//文本信息

    /**
     * Sent as the audio upload part with an octet-stream type; it has no SerializedName, so Gson
     * uses the field name audio.
     */
    @Upload("audio")
    @ContentType("application/octet-stream")
    public File audio;//语音

    @SerializedName("length")
    public int length;//语音长度

    @SerializedName("page")
    public int page;//第几页

    @SerializedName("type")
    public int type;

    @SerializedName("remark")
    public String remark; //备注
}
