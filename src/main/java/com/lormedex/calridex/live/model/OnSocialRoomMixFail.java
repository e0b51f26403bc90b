/*
 * Gson target for a mic-join failure or host approval event: member id, eType code, and the seat
 * read from the JSON key "position".
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 上麦失败或者主持同意客户主动
 */
public class OnSocialRoomMixFail {
    @SerializedName("mid")
    public String mid;

    @SerializedName("eType")
    public int eType;

    @SerializedName("position")
    public int pos;
}
