/*
 * Request body for the medal call made by getFansMedal, with url inherited from BaseRequest.
 */
package com.lormedex.calridex.fansmedal.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FansMedalBeanRequest extends BaseRequest {
    @SerializedName("id")
    public String id;
    /**
     * 1 when on, 2 when off, as buildFansMedalRequest sets it.
     */
    @SerializedName("type")
    public int type;
    @SerializedName("rid")
    public String rid;

}
