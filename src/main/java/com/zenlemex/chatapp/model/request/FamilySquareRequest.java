/*
 * Request with a string type, a page number and an onlyRank value that is an int rather than a
 * boolean, each Gson-named to match its field.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FamilySquareRequest extends BaseRequest {
    @SerializedName("type")
    public String type;
    @SerializedName("page")
    public int page;
    @SerializedName("onlyRank")
    public int onlyRank;
}
