/*
 * Body for wearMedal: which medal to wear for the given mid.
 */
package com.lormedex.calridex.fansmedal.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FansMedalResultRequest extends BaseRequest {

    @SerializedName("mid")
    public String mid;
    @SerializedName("medal")
    public String medal;
}
