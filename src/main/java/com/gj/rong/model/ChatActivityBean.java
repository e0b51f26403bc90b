/*
 * Holds one chat-related activity entry that Gson fills from the JSON keys named in each
 * annotation; its only logic is toString, which prints all four fields with the strings quoted and
 * expire as a raw number.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

/**
 * 聊天相关活动config
 *
 */
public class ChatActivityBean {
    /**
     * 活动id
     */
    @SerializedName("activityId")
    public String activityId;
    /**
     * 图片url
     */
    @SerializedName("logo")
    public String logo;
    /**
     * 跳转路径
     */
    @SerializedName("jumpUrl")
    public String jumpUrl;
    /**
     * 时效性
     */
    @SerializedName("expire")
    public long expire;

    @Override
    public String toString() {
        return "ChatActivityBean{" +
                "activityId='" + activityId + '\'' +
                ", logo='" + logo + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", expire=" + expire +
                '}';
    }
}
