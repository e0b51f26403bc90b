/*
 * Request whose integer filters and the string datingVideo are each serialized by Gson under the
 * JSON key of the same name.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FriendUserListRequest extends BaseRequest {
    @SerializedName("cid")
    public int cid;
    @SerializedName("page")
    public int page;
    @SerializedName("type")
    public int type;
    @SerializedName("tab")
    public int tab;
    @SerializedName("pid")
    public int pid;
    /**
     * Both age bounds are primitive ints, so each stays at 0 when the caller never sets it.
     */
    @SerializedName("maxAge")
    public int maxAge;
    @SerializedName("minAge")
    public int minAge;
    @SerializedName("datingVideo")
    public String datingVideo;
}
