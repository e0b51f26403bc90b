/*
 * Request body that sends a single integer under the JSON key type.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ChatTypeRequest extends BaseRequest {

    @SerializedName("type")
    public int type;
}
