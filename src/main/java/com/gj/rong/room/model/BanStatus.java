/*
 * Gson target holding a single ban flag for a user.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

/**
 * @ClassName com.gj.rong.room.model.BanStatus.java
 */
public class BanStatus {
    @SerializedName("isBan")
    public boolean isBan;
}
