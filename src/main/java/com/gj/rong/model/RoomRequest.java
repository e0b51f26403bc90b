/*
 * Request that names a room by roomId and a target; the field targetId travels under the JSON key
 * id.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class RoomRequest extends BaseRequest {

    @SerializedName("roomId")
    public String roomId;
    @SerializedName("id")
    public String targetId;
}
