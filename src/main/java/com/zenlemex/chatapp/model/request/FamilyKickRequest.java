/*
 * Request holding a single uid string, serialized by Gson under the JSON key "uid".
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FamilyKickRequest extends BaseRequest {
    @SerializedName("uid")
    public String uid;
}
