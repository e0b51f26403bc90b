/*
 * Request carrying an fid, a free-text reason and an integer type, each serialized by Gson under
 * the JSON key of the same name.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FamilyApplyRequest extends BaseRequest {
    @SerializedName("fid")
    public String fid;
    @SerializedName("reason")
    public String reason;
    @SerializedName("type")
    public int type;
}
