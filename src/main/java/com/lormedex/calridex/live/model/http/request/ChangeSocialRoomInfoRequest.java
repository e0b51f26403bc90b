/*
 * Sends a room id and the new notice text under the keys rid and roomNotice.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Request changing a social room's notice.
 */
public class ChangeSocialRoomInfoRequest extends BaseRequest {
    @SerializedName("rid")
    public String rid;
    @SerializedName("roomNotice")
    public String roomNotice;
}
