/*
 * Request combining an fid, a page number and an onlyMember flag, each serialized by Gson under
 * the matching JSON key.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FamilyDetailRequest extends BaseRequest {
    @SerializedName("fid")
    public String fid;
    @SerializedName("page")
    public int page;
    @SerializedName("onlyMember")
    public boolean onlyMember;
}
