/*
 * Sends the duration under socialDuration. Its unit is what the server expects.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Request starting a voice room for a duration.
 */
public class RoomAudioStartRequest extends BaseRequest {
    @SerializedName("socialDuration")
    public int socialDuration;
}
