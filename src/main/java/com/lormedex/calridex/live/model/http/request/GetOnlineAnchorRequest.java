/*
 * Query request, built on QueryRequest rather than BaseRequest, whose field key goes out as search
 * beside int pager and pagerSize.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.QueryRequest;

public class GetOnlineAnchorRequest extends QueryRequest{
    @SerializedName("search")
    public String key;
    @SerializedName("pager")
    public int pager;
    @SerializedName("pagerSize")
    public int pagerSize;
}
