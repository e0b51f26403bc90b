/*
 * Request holding only an fid string, serialized by Gson under the JSON key "fid".
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FamilyCanApplyRequest extends BaseRequest {

    @SerializedName("fid")
    public String fid;

}
