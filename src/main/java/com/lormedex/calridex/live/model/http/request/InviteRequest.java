/*
 * Sends the invited user's id under the JSON key to_uid.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Invitation of a user to a seat of a voice room.
 */
public class InviteRequest extends BaseRequest {
    @SerializedName("to_uid")
    public String toUid;
}
