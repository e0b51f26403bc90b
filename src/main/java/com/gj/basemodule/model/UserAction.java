/*
 * Event record serialized with Gson under short keys. The constructor fixes the time, the event id
 * and a nested Info payload. Field initializers stamp each instance with the app version, the
 * platform "android", the package id and the channel. mid and type are public and left for callers
 * to set, and channel alone has an accessor pair for overriding.
 */
package com.gj.basemodule.model;

import com.gj.basemodule.common.Constants;
import com.gj.basemodule.utils.ActivityUtils;
import com.gj.basemodule.utils.ChannelUtils;
import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.util.ToastUtils;

public class UserAction {
    public static final String PFM = "pfm";
    public static final String STAT = "stat";

    @SerializedName("mid")
    public String mid;

    @SerializedName("v")
    private String version = ActivityUtils.getVersionName();

    @SerializedName("plat")
    private String platform = "android";

    @SerializedName("packageId")
    private String packageId = Constants.PACKAGE_ID;

    /**
     * Looked up per instance from the context that ToastUtils holds, so that context must be ready
     * before any UserAction is built.
     */
    @SerializedName("channel")
    private String channel = ChannelUtils.getChannel(ToastUtils.getContext());

    @SerializedName("t")
    private long time;

    @SerializedName("e")
    private String eventId;

    @SerializedName("c")
    private Info info;

    @SerializedName("type")
    public String type;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public UserAction(long time, String eventId, Info info) {
        this.time = time;
        this.eventId = eventId;
        this.info = info;
    }

    /**
     * Payload serialized under key c. Every field is a public string, including numeric-looking
     * values such as time, memory and cpu, and any field not set stays null.
     */
    public static class Info {
        @SerializedName("uid")
        public String uid;

        @SerializedName("deviceId")
        public String deviceId;

        @SerializedName("url")
        public String url;

        @SerializedName("time")
        public String time;

        @SerializedName("mid")
        public String mid;

        @SerializedName("cmd")
        public String cmd;

        @SerializedName("roomId")
        public String roomId;

        @SerializedName("mem")
        public String memory;

        @SerializedName("cpu")
        public String cpu;

        @SerializedName("rid")
        public String rid;   // 房间id

        @SerializedName("tabId")
        public String tabId;

        @SerializedName("targetUid")
        public String targetUid; // 目标uid

        @SerializedName("callWaitingTime")
        public String callWaitingTime; // 拨打视频到接通视频的等待时间

        @SerializedName("httpCode")
        public String httpCode;

        @SerializedName("logId")
        public String logId;

        @SerializedName("toUid")
        public String toUid;
    }
}
