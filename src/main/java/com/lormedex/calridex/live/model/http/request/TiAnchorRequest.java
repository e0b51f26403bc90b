/*
 * Sends the anchor's mid and the seat position to remove them from.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Request removing an anchor from a seat of a social room.
 */
public class TiAnchorRequest extends BaseRequest {
    @SerializedName("mid")
    public String mid;
    @SerializedName("position")
    public int position;
}
