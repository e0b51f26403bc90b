/*
 * Request with one field, the inviteId string, named "inviteId" in the serialized JSON.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FamilyInviteAcceptRequest extends BaseRequest {
    @SerializedName("inviteId")
    public String inviteId;
}
