/*
 * Request for one rank page; Gson writes page and type under those JSON keys.
 */
package com.zenlemex.chatapp.mine.rank;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class RankRequest extends BaseRequest {
    @SerializedName("page")
    public int page;
    @SerializedName("type")
    public int type;
}
