/*
 * Gson fields of an accepted call. ChatCallActivity reads type, rtc, logId, vipLevel and mbId, and
 * uid comes from OVOUidModel.
 */
package com.calridex.audiochat.onevone.models;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of an accepted call: the room (logId) to enter and its RTC engine.
 */
public class OVOAcceptCallModel extends OVOUidModel {

    /**
     * ChatCallActivity treats 0 as video and any other value as voice.
     */
    @SerializedName("type")
    public int type;

    @SerializedName("rtc")
    public int rtcType;

    @SerializedName("logId")
    public int logId;

    @SerializedName("vipLevel")
    public int vipLevel;

    @SerializedName("mbId")
    public int mbId;
}
