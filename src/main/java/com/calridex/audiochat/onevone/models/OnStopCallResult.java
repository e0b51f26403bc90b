/*
 * Gson maps data into OVOStopCallModel, which carries the end reason, duration and intimacy of the
 * finished call.
 */
package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;
import com.google.gson.annotations.SerializedName;

/**
 * Websocket message stopCall/onStopCall: the finished call.
 */
public class OnStopCallResult extends Result {

    @SerializedName("data")
    public OVOStopCallModel data;

    public OVOStopCallModel getData() {
        return data;
    }
}
