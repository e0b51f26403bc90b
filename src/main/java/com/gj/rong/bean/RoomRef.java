/*
 * Gson-mapped reference to a live room, holding only its rid.
 */
package com.gj.rong.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 直播间引用
 */
public class RoomRef {

    @SerializedName("rid")
    public String rid;
}
