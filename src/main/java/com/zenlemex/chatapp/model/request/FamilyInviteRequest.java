/*
 * Request with one field, a uid string, named "uid" in the serialized JSON.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FamilyInviteRequest extends BaseRequest {
    @SerializedName("uid")
    public String uid;
}
