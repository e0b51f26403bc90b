/*
 * Gson target for a social go-live check. canLive is a string code (its comment lists 0, 1, 3 and
 * 4), carried with reason, url and room id. The two constants are user-ban codes.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

public class SocialLiveState {

    /**
     * 用户屏蔽参数
     */
    public static final int BAN_ALL_TIME = 50031;
    public static final int BAN_SPECIAL_TIME = 50025;

    //0 不可以开播 1 可以开播 3 地址不可看礼物,也不可看贡献 4 不可看贡献
    @SerializedName("canLive")
    public String canLive;
    @SerializedName("reason")
    public String reason;
    @SerializedName("url")
    public String url;
    //房间号
    @SerializedName("rid")
    public String rid;
}
