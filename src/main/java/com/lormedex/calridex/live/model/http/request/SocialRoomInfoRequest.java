/*
 * Sends a room id and an int info type choosing which info comes back.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Request of a social room's info of one kind (infoType).
 */
public class SocialRoomInfoRequest extends BaseRequest {
    @SerializedName("rid")
    public String rid;
    @SerializedName("infoType")
    public int infoType;
}
