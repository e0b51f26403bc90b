/*
 * Request carrying only a rid string, serialized under the key rid.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class PKIntruderRequest extends BaseRequest {

    @SerializedName("rid")
    public String rid;
}
