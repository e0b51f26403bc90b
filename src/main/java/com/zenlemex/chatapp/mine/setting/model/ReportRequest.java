/*
 * Report request with a string id and type, an integer reason code and an image file marked for
 * upload under "pic" with an image content type.
 */
package com.zenlemex.chatapp.mine.setting.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

public class ReportRequest extends BaseRequest {
    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public String type;
    @SerializedName("reason")
    public int reason;
    @ContentType("image/*")
    @Upload("pic")
    public File pic;

}
