/*
 * Request carrying one mid string, sent under the key mid.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class LiveRoomRequest extends BaseRequest {
    @SerializedName("mid")
    public String mid;
}
