/*
 * Request body carrying a uid string and an integer page, serialized as uid and page.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class GetFamiliarRankRequest extends BaseRequest {
    @SerializedName("uid")
    public String uid;
    @SerializedName("page")
    public int page;
}
