/*
 * Sends one int under type. The class does not check that it is 1 or 2.
 */
package com.lormedex.calridex.user.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/** How the user ranking is counted: 1 or 2 (by cost). */
public class CostRankRequest extends BaseRequest {

    @SerializedName("type")
    public int type;
}
