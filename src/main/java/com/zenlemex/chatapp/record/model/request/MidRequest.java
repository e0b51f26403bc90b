/*
 * Request that adds one string field, sent under the JSON key "mid".
 */
package com.zenlemex.chatapp.record.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class MidRequest extends BaseRequest {
    @SerializedName("mid")
    public String mid;
}
