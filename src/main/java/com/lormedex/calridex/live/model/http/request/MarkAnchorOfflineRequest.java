/*
 * Request holding mid and rid strings, both serialized under their field names, on top of
 * BaseRequest.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class MarkAnchorOfflineRequest extends BaseRequest {
    @SerializedName("mid")
    public String mid;
    @SerializedName("rid")
    public String rid;
}
