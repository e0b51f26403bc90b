/*
 * Private message request: the recipient uid, a type and a text, plus an optional picture file.
 */
package com.lormedex.calridex.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

public class SendPrivateMessage extends BaseRequest {

    @SerializedName("toUid")
    public String toUid;

    @SerializedName("type")
    public String type;

    @SerializedName("message")
    public String message;

    @Upload("pic")
    @ContentType("image/*")
    public File pic;
}
