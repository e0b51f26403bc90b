/*
 * Request for posting a room message. It carries text, a target user, a pin flag, a GIF reference,
 * or an image file with its md5.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * @ClassName com.gj.rong.room.model.RoomMessageRequest.java
 */
public class RoomMessageRequest extends BaseRequest {
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("isTop")
    public int isTop;
    @SerializedName("type")
    public String type;
    @SerializedName("message")
    public String message;
    @SerializedName("toUid")
    public String toUid;

    @SerializedName("md5")
    public String md5;
    @Upload("pic")
    @ContentType("image/*")
    public File pic;
    @SerializedName("gif")
    public String gif;
}
