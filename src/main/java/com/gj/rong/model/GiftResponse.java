/*
 * Response to sending a gift, filled by Gson through the SerializedName keys. It carries the
 * message info, the gift, the caller's coin total, a recharge link and the intimacy values:
 * current value, level, level name and the next level value.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

public class GiftResponse {
    @SerializedName("msgInfo")
    public GiftMsgInfo msgInfo;
    @SerializedName("gift")
    public GiftInfo gift; //主要是用到礼物数量
    @SerializedName("totalMfCoin")
    public String totalMfCoin;
    @SerializedName("rechargeUrl")
    public String rechargeUrl;  //当金币不足时，根据这个来跳转充值界面
    @SerializedName("intimacy")
    public int intimacy;
    @SerializedName("intimacyLevel")
    public int intimacyLevel;   //我的亲密等级
    @SerializedName("levelName")
    public String levelName;    //我的亲密度等级名
    @SerializedName("nextIntimacy")
    public int nextIntimacy;    // 下一等级值，不需要+1000

    /**
     * Prints only msgInfo, gift, totalMfCoin, rechargeUrl and intimacy, so log output leaves out
     * intimacyLevel, levelName and nextIntimacy.
     */
    @Override
    public String toString() {
        return "GiftResponeBean{" +
                "msgInfo=" + msgInfo +
                ", gift=" + gift +
                ", totalMfCoin='" + totalMfCoin + '\'' +
                ", rechargeUrl='" + rechargeUrl + '\'' +
                ", intimacy=" + intimacy +
                '}';
    }
}
