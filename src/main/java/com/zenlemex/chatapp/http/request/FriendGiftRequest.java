/*
 * Request body naming a user and an integer flag, serialized by Gson under the keys uid and
 * isOther.
 */
package com.zenlemex.chatapp.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FriendGiftRequest extends BaseRequest {
    @SerializedName("uid")
    public String uid;
    @SerializedName("isOther")
    public int isOther;
}
