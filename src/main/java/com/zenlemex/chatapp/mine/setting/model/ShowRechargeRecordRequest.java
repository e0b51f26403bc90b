package com.zenlemex.chatapp.mine.setting.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Controls whether the recharge record of the given uid is shown.
 */
public class ShowRechargeRecordRequest extends BaseRequest {
    @SerializedName("uid")
    public String uid;
    @SerializedName("show")
    public int show;
}
