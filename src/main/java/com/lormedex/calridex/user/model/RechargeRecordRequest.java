/*
 * flag defaults to 0, so a caller must set it to 1 to ask for all records.
 */
package com.lormedex.calridex.user.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/** Recharge records of a user; flag 1 shows all. */
public class RechargeRecordRequest extends BaseRequest {

    @SerializedName("uid")
    public String uid;

    @SerializedName("flag")
    public int flag;
}
