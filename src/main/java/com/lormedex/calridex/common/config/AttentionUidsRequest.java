/*
 * Request that carries a single attentionUids string, which Gson serializes under that same JSON
 * key.
 */
package com.lormedex.calridex.common.config;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class AttentionUidsRequest extends BaseRequest {

    @SerializedName("attentionUids")
    public String attentionUids;
}
