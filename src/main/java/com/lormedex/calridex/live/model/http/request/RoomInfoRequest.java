/*
 * Request carrying rid and via strings on top of BaseRequest, keyed by field name.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class RoomInfoRequest extends BaseRequest {

    @SerializedName("rid")
    public String rid;
    @SerializedName("via")
    public String via;
}
