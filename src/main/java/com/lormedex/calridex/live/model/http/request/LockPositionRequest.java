/*
 * Sends one seat's position as an int under the key position.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Request on one seat of a voice room.
 */
public class LockPositionRequest extends BaseRequest {
    @SerializedName("position")
    public int position;
}
