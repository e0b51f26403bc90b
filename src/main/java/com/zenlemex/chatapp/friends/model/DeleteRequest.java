/*
 * Request body carrying one integer id, serialized under the key id.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class DeleteRequest extends BaseRequest {
    @SerializedName("id")
    public int id;
}
