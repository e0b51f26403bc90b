/*
 * Gson maps data into OVORequestCallModel, the same payload type RequestCallResult uses.
 * ChatCallActivity finishes on this message without reading data.
 */
package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;
import com.google.gson.annotations.SerializedName;

/**
 * Websocket message cancelCall/onRefuseCall: the call that was cancelled or refused.
 */
public class OnRefuseCallResult extends Result {

    @SerializedName("data")
    public OVORequestCallModel data;

    public OVORequestCallModel getData() {
        return data;
    }
}
