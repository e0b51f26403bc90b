/*
 * Request pairing a rid string with an int pos; both keep their field names as serialized keys.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ChangePosRequest extends BaseRequest {
    @SerializedName("rid")
    public String rid;
    @SerializedName("pos")
    public int pos;

}
