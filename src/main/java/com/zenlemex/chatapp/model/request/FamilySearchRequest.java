package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Searches for a family by fid, one page at a time.
 */
public class FamilySearchRequest extends BaseRequest {
    @SerializedName("fid")
    public String fid;
    @SerializedName("page")
    public int page;
}
