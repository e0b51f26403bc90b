/*
 * Request for an action of a given type that one user in a room performs on another user.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * @ClassName com.gj.rong.room.model.RoomToUserRequest.java
 */
public class RoomToUserRequest extends BaseRequest {
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("toUid")
    public String toUid;
    @SerializedName("type")
    public Integer type;
}
