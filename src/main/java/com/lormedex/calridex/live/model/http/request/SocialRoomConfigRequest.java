/*
 * Sends the room id, the social type and a share type as ints under their own keys.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Config request of a social room before going live: socialType 2 for audio, 1 for video.
 */
public class SocialRoomConfigRequest extends BaseRequest {
    @SerializedName("rid")
    public String rid;
    @SerializedName("socialType")
    public int socialType;
    @SerializedName("shareType")
    public int shareType;
}
