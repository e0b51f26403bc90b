/*
 * Body for the medal background style request, keyed by mid.
 */
package com.lormedex.calridex.fansmedal.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FansMedalStyleRequest extends BaseRequest {
    @SerializedName("mid")
    public String mid;
}
