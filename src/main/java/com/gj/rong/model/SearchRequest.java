/*
 * Request body that sends a single search keyword to the server.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class SearchRequest extends BaseRequest {

    @SerializedName("keyword")
    public String keyword;   // 关键字
}
