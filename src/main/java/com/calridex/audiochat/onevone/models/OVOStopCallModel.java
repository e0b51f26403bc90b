/*
 * Gson target for the data of OnStopCallResult; fields keep their Java defaults when the JSON
 * lacks them.
 */
package com.calridex.audiochat.onevone.models;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of a finished call. type: 0 hung up, 1 out of coins, 2 illegal content. msgType: 0 the
 * duration message, 1 the server's msg.
 */
public class OVOStopCallModel {

    @SerializedName("type")
    public int type;

    @SerializedName("fromUid")
    public String fromUid;

    @SerializedName("extra")
    public String extra;

    @SerializedName("msgType")
    public int msgType;

    @SerializedName("msg")
    public String msg;

    /** seconds */
    @SerializedName("duration")
    public long duration;

    @SerializedName("useReward")
    public int useReward;

    /**
     * The class has a no-argument constructor, so Gson runs this initializer and the field stays
     * -1 when the message has no intimacy.
     */
    @SerializedName("intimacy")
    public int intimacy = -1;

    @SerializedName("intimacyLevel")
    public int intimacyLevel;

    @SerializedName("nextIntimacy")
    public int nextIntimacy;
}
