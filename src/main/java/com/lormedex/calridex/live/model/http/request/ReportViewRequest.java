/*
 * Request sending two strings, mids and via, each serialized under its own field name.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ReportViewRequest extends BaseRequest {
    @SerializedName("mids")
    public String mids;
    @SerializedName("via")
    public String via;
}
