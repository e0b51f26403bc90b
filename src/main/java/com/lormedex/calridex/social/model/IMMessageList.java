/*
 * Gson model for a message list response: one sender's user info, the messages, and a count.
 */
package com.lormedex.calridex.social.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IMMessageList {
    @SerializedName("userInfo")
    public UserInfoBean userInfo;
    /**
     * May be null if the JSON has no list key.
     */
    @SerializedName("list")
    public List<IMMessage> list;
    @SerializedName("count")
    public int count;

    /**
     * One message. The units of addTime and expireTime are not set by this class.
     */
    public static class IMMessage {
        @SerializedName("id")
        public String id;
        @SerializedName("content")
        public String content;
        @SerializedName("addTime")
        public long addTime;
        @SerializedName("expireTime")
        public long expireTime;
        @SerializedName("extra")
        public Extra extra;

        /**
         * Optional extra data for a message. Each of its three strings maps to the JSON key of the
         * same name.
         */
        public static class Extra {
            @SerializedName("url")
            public String url;
            @SerializedName("formatType")
            public String formatType;
            @SerializedName("jumpKey")
            public String jumpKey;
        }
    }

    public static class UserInfoBean {
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("headPic")
        public String headPic;
        @SerializedName("uid")
        public String uid;
    }
}
