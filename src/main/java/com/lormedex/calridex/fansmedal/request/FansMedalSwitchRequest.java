/*
 * Body for switchFansMedal, carrying the on/off switch as a number.
 */
package com.lormedex.calridex.fansmedal.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FansMedalSwitchRequest extends BaseRequest {

    /**
     * 1 means on and 2 means off.
     */
    @SerializedName("type")
    public int type;

}
