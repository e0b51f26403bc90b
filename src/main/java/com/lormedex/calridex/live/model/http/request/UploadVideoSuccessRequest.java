/*
 * Request sending four strings, fileUrl, cover, code and mid, each under its field name; it
 * carries values rather than uploaded files.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class UploadVideoSuccessRequest extends BaseRequest {

    @SerializedName("fileUrl")
    public String fileUrl;
    @SerializedName("cover")
    public String cover;
    @SerializedName("code")
    public String code;
    @SerializedName("mid")
    public String mid;
}
