/*
 * Request body carrying one integer type code, serialized under the key type.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class GetAutoPickupVoiceAndTextRequest extends BaseRequest {
    @SerializedName("type")
    public int type;
}
