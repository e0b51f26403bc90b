/*
 * Gson maps the message's data object into OVOAcceptCallModel; ChatCallActivity reads errno and
 * data to start the running call.
 */
package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;
import com.google.gson.annotations.SerializedName;

/**
 * Websocket message onAcceptCall/requestCall: the accepted call.
 */
public class AcceptCallResult extends Result {

    @SerializedName("data")
    public OVOAcceptCallModel data;

    public OVOAcceptCallModel getData() {
        return data;
    }
}
