/*
 * Request pairing a rid string with an int type, which stays 0 if never set.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class MarkMsgSendedRequest extends BaseRequest {
    @SerializedName("rid")
    public String rid;
    @SerializedName("type")
    public int type;
}
