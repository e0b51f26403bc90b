/*
 * Request body that carries the uids to greet in one batch, sent under the JSON key toUids.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class BatchMessageRequest extends BaseRequest {

    @SerializedName("toUids")
    public String toUids;   // 打招呼人ids，多个id逗号分割

}
