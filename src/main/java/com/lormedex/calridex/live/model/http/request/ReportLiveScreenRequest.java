/*
 * Request sending a rid string together with int screenWidth and screenHeight, each keyed by its
 * field name.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ReportLiveScreenRequest extends BaseRequest {

    @SerializedName("rid")
    public String rid;
    @SerializedName("screenWidth")
    public int screenWidth;
    @SerializedName("screenHeight")
    public int screenHeight;
}
