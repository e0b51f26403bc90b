/*
 * A request with two string fields, loveUids and dislikeUids, each one string under its JSON key;
 * their format is not set here.
 */
package com.zenlemex.chatapp.match.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class MatchUidLists extends BaseRequest {
    @SerializedName("loveUids")
    public String loveUids;
    @SerializedName("dislikeUids")
    public String dislikeUids;
}
