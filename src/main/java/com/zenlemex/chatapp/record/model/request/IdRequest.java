/*
 * Request that adds a single integer id, sent under the JSON key "id".
 */
package com.zenlemex.chatapp.record.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class IdRequest extends BaseRequest {
    @SerializedName("id")
    public int id;
}
