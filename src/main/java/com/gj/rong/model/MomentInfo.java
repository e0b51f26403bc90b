/*
 * Request for moment data. It adds a moment id, an extra flag, uid, page and type to the toUid it
 * inherits from ToUserRequest.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

public class MomentInfo extends ToUserRequest{
    @SerializedName("momentId")
    public int momentId;    // 动态Id
    @SerializedName("extra")
    public int extra;   // 0、自定义消息 1、普通消息
    @SerializedName("uid")
    public String uid;
    @SerializedName("page")
    public int page;
    @SerializedName("type")
    public int type;
}
