/*
 * Gson result holding a user's room stats: last message info, identity, VIP level, mbId and a coin
 * total stored as a long.
 */
package com.gj.rong.room.model;

import com.gj.rong.room.message.RoomMessageInfo;
import com.google.gson.annotations.SerializedName;

/**
 * @ClassName com.gj.rong.room.model.UserRoomStats.java
 */
public class UserRoomStats {
    @SerializedName("msgInfo")
    public RoomMessageInfo msgInfo;
    @SerializedName("identity")
    public int identity;
    @SerializedName("totalMfCoin")
    public long totalMfCoin;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId;
}
