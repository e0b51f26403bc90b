/*
 * Request for sending a gift, naming the room, the receiver uid, the gift id and the gift count,
 * all sent as strings.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class SendGiftRequest extends BaseRequest {
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("toUid")
    public String toUid;
    @SerializedName("giftId")
    public String giftId;
    @SerializedName("giftNum")
    public String giftNum;
}
