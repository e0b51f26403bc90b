/*
 * Request base that identifies a room and one user in that room.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * @ClassName com.gj.rong.room.model.RoomUserBase.java
 */
public class RoomUserBase extends BaseRequest {
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("uid")
    public String uid;
}
