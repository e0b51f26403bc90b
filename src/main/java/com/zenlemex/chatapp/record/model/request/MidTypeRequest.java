/*
 * Request that adds the string "mid" and an integer "type" to BaseRequest's own fields.
 */
package com.zenlemex.chatapp.record.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class MidTypeRequest extends BaseRequest {
    @SerializedName("mid")
    public String mid;
    @SerializedName("type")
    public int type;
}
