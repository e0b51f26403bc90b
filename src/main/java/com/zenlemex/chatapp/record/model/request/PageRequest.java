/*
 * Request carrying the paging parameters "page" and "limit". The fields are private behind
 * accessors, and both are 0 until set; the class places no bounds on either value.
 */
package com.zenlemex.chatapp.record.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class PageRequest extends BaseRequest {
    @SerializedName("page")
    private int page;
    @SerializedName("limit")
    private int limit;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
