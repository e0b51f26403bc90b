/*
 * Gson target for a go-live permission check: canLive holds one of the status constants, and
 * reason, logo, url, announcement and rid travel with it.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

public class LiveState {
    public static final int NOT_OK = 3;
    public static final int NOT_OK_2 = 2;
    //后台没有开启主播实名认证
    public static final int NOT_VERIFY = 5;
    public static final int OK = 1;

    /**
     * Initialized to OK, so if the JSON omits canLive and Gson builds the object through the
     * implicit no-arg constructor, the result reads as allowed.
     */
    @SerializedName("canLive")
    public int canLive = OK;
    @SerializedName("reason")
    public String reason;
    @SerializedName("logo")
    public String logo;
    @SerializedName("url")
    public String url;
    @SerializedName("announcement")
    public String announcement;
    @SerializedName("rid")
    public String rid;
}
