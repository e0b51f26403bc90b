/*
 * Sends the user's id under the JSON key to_uid.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Request taking the host role from a user of a voice room.
 */
public class UnsetControlRequest extends BaseRequest {
    @SerializedName("to_uid")
    public String toUid;
}
