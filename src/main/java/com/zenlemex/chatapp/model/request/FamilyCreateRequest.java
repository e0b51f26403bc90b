package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Family create request; the picture goes as an image multipart upload under "pic".
 */
public class FamilyCreateRequest extends BaseRequest {
    @Upload("pic")
    @ContentType("image/*")
    public File pic;
    @SerializedName("name")
    public String name;
    @SerializedName("announcement")
    public String announcement;
    @SerializedName("fid")
    public String fid;
}
