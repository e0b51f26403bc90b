/*
 * Like request body: isLove is 1 to like and 0 to unlike, and toUid names the target.
 */
package com.zenlemex.chatapp.match.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class LoveStatusRequest extends BaseRequest {
    @SerializedName("isLove")
    public int isLove;
    @SerializedName("toUid")
    public String toUid;
}
