/*
 * Gson parses a greet response into this class and its nested MessageBean list, where each entry
 * pairs a gift with its message info and custom notices.
 */
package com.zenlemex.chatapp.friends.model;

import com.gj.rong.model.CustomNotifyModel;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a greet: the gift messages sent, the coins earned, and on a refusal the recharge hint
 * (type 0 a url, else an image) or the red packet to drop.
 */
public class PickupResult {
    @SerializedName("msgList")
    public List<MessageBean> msgList = new ArrayList<>();
    @SerializedName("totalMfCoin")
    public long totalMfCoin;
    @SerializedName("type")
    public int type;
    @SerializedName("rechargeUrl")
    public String rechargeUrl;
    @SerializedName("img")
    public String img;
    @SerializedName("redPackedId")
    public String redPackedId;

    public static final class MessageBean {
        @SerializedName("gift")
        public GiftInfo gift;
        @SerializedName("msgInfo")
        public GiftMsgInfo msgInfo;
        @SerializedName("sessCustomMsgList")
        public List<CustomNotifyModel> sessCustomMsgList = new ArrayList<>();
    }
}
