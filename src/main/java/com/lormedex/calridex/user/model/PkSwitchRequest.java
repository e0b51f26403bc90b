/*
 * status defaults to 0, so a request sent without setting it asks for off.
 */
package com.lormedex.calridex.user.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/** Direct PK switch: 1 on, 0 off. */
public class PkSwitchRequest extends BaseRequest {

    @SerializedName("status")
    public int status;
}
