/*
 * Response to sending a gift in a room, read by Gson. It returns the message info, the room gift,
 * the caller's coin total, the sender's identity, VIP level and membership value, a recharge link
 * and intimacy.
 */
package com.gj.rong.model;

import com.gj.rong.room.message.RoomGiftInfo;
import com.google.gson.annotations.SerializedName;

public class RoomGiftResponse {
    @SerializedName("msgInfo")
    public GiftMsgInfo msgInfo; //主要是用到送礼文案
    @SerializedName("gift")
    public RoomGiftInfo gift;
    @SerializedName("totalMfCoin")
    public String totalMfCoin;
    @SerializedName("identity")
    public int identity;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId;
    @SerializedName("rechargeUrl")
    public String rechargeUrl;  //当金币不足时，根据这个来跳转充值界面
    @SerializedName("intimacy")
    public int intimacy;

    /**
     * Lists every field of the class, so the log line is a full dump of the response.
     */
    @Override
    public String toString() {
        return "RoomGiftResponseBean{" +
                "msgInfo=" + msgInfo +
                ", gift=" + gift +
                ", totalMfCoin='" + totalMfCoin + '\'' +
                ", identity=" + identity +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                ", rechargeUrl='" + rechargeUrl + '\'' +
                ", intimacy=" + intimacy +
                '}';
    }
}
