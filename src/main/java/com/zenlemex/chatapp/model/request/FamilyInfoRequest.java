/*
 * Request with one field, the fid string, named "fid" in the serialized JSON.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FamilyInfoRequest extends BaseRequest {
    @SerializedName("fid")
    public String fid;
}
