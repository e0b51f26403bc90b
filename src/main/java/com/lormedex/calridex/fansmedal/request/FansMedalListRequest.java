/*
 * Paged fans-list request, also reused for the live fans-gift call with only url set.
 */
package com.lormedex.calridex.fansmedal.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FansMedalListRequest extends BaseRequest {

    /**
     * Page and limit are copied as given from getFansMedalList.
     */
    @SerializedName("page")
    public int page;
    @SerializedName("limit")
    public int limit;
    @SerializedName("mid")
    public String mid;

}
