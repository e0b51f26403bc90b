/*
 * Upload request that sends type, uid, deviceId and content under those key names. file is marked
 * for upload under the name file with content type text/plain.
 */
package com.gj.basemodule.network.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 上传请求
 */
public class UploadRequest extends BaseRequest {
    @SerializedName("type")
    public int type;
    @SerializedName("uid")
    public String uid;
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("content")
    public String content;
    @Upload("file")
    @ContentType("text/plain")
    public File file;
}
