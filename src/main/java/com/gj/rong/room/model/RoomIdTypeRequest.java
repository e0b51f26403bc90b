/*
 * Request body naming a room and an operation type. type is boxed, so it can be left null.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * @ClassName com.gj.rong.room.model.RoomIdTypeRequest.java
 */
public class RoomIdTypeRequest extends BaseRequest {
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("type")
    public Integer type;
}
