/*
 * Gson-mapped message list response with optional sender info, an optional list of items and a
 * count; each item can be sorted by its addTime.
 */
package com.gj.rong.bean;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 活动
 */
public class MessageListResult {

    @SerializedName("userInfo")
    @Nullable
    public SenderInfo userInfo;

    @SerializedName("list")
    @Nullable
    public List<MessageItem> list;

    @SerializedName("count")
    public int count;

    public static class MessageItem implements Comparable {

        @SerializedName("id")
        public String id;

        /**
         * Uses the raw Comparable type with a cast, so comparing with anything other than a
         * MessageItem throws ClassCastException; sorting a list of items orders them by ascending
         * addTime.
         */
        @Override
        public int compareTo(Object o) {
            return compareAddTime((MessageItem) o);
        }

        public int compareAddTime(MessageItem next) {
            // Explicit three-way comparison instead of subtraction, so large long timestamps
            // cannot overflow an int result; for example 5 against 9 gives -1, and equal times
            // give 0.
            return addTime < next.addTime ? -1 : (addTime == next.addTime ? 0 : 1);
        }

        @SerializedName("content")
        public String content;

        @SerializedName("addTime")
        public long addTime;

        @SerializedName("expireTime")
        public long expireTime;

        @SerializedName("extra")
        public MessageExtra extra;


       public static class MessageExtra {

            @SerializedName("formatType")
            public String formatType;

            @SerializedName("url")
            public String url;

            @SerializedName("jumpKey")
            public String jumpKey;

        }
    }
      public static class SenderInfo {

        @SerializedName("headPic")
        public String headPic;

        @SerializedName("nickname")
        public String nickname;

        @SerializedName("uid")
        public String uid;
    }

}
