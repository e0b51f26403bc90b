/*
 * Request extending BaseRequest with one Gson-named int field, socialType, sent under that key.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ApplyChatRequest extends BaseRequest {

    @SerializedName("socialType")
    public int socialType;
}
