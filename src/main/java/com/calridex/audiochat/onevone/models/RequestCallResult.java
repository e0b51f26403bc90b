/*
 * Gson maps data into OVORequestCallModel, the same payload type that OnRefuseCallResult carries.
 */
package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;
import com.google.gson.annotations.SerializedName;

/**
 * Websocket message requestCall: an incoming call.
 */
public class RequestCallResult extends Result {

    @SerializedName("data")
    public OVORequestCallModel data;

    public OVORequestCallModel getData() {
        return data;
    }
}
