/*
 * Gson base class; OVOAcceptCallModel inherits its uid and extra.
 */
package com.calridex.audiochat.onevone.models;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the call payloads: the other side's uid and the server's extra tag.
 */
public class OVOUidModel {

    @SerializedName("uid")
    public int uid;

    @SerializedName("extra")
    public String extra;
}
