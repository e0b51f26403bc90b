/*
 * Request carrying three string identifiers, rid, boxId and mid, each sent under the same name as
 * its field.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class LiveBoxRequest extends BaseRequest {

    @SerializedName("rid")
    public String rid;
    @SerializedName("boxId")
    public String boxId;
    @SerializedName("mid")
    public String mid;
}
