/*
 * Requests one seat of a voice room. position names the seat as an int key.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Request taking a free seat of a voice room.
 */
public class AudoConnectRequest extends BaseRequest {
    @SerializedName("position")
    public int position;
}
