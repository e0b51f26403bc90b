/*
 * Request for sending a chat message, with text fields serialized by Gson name and optional
 * picture and audio files.
 */
package com.gj.rong.observer.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

public class SendMessageRequest extends BaseRequest {
    @SerializedName("type")
    public String type;
    @SerializedName("toUid")
    public String toUid;
    @SerializedName("message")
    public String message;
    @SerializedName("md5")
    public String md5;
    @SerializedName("gif")
    public String gif;
    @ContentType("image/*")
    @Upload("pic")
    public File pic;
    @ContentType("audio/wav")
    @Upload("audio")
    public File audio;
}
