/*
 * Request sending position as a string, not a number, together with an int opType.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class SetAnchorMicRequest extends BaseRequest {

    @SerializedName("position")
    public String position;
    @SerializedName("opType")
    public int opType;
}
