/*
 * Sends the chosen user's id under the JSON key to_uid.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Request giving the host role of a voice room to a user.
 */
public class SetControlRequest extends BaseRequest {
    @SerializedName("to_uid")
    public String toUid;
}
