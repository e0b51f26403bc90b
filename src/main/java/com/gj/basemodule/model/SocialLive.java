/*
 * Gson-mapped holder for a start-live message, an apply message and a URL.
 */
package com.gj.basemodule.model;

import com.google.gson.annotations.SerializedName;

public class SocialLive {
    @SerializedName("startLiveMsg")
    public String startLiveMsg;
    @SerializedName("applyMsg")
    public String applyMsg;
    @SerializedName("dUrl")
    public String dUrl;
}
