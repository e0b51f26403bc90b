/*
 * Request with one string field, serialized by Gson under the JSON key "id".
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FriendSearchRequest extends BaseRequest {
    @SerializedName("id")
    public String id;
}
