/*
 * Eight strings, timeStamp included, are read by Gson under their own JSON names. The class keeps
 * them as received and builds nothing from them.
 */
package com.lormedex.calridex.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat prepay order as the server hands it out, with the server's signature.
 */
public class WechatPrepaidData {
    @SerializedName("appId")
    public String appId;
    @SerializedName("partnerId")
    public String partnerId;
    @SerializedName("prepayId")
    public String prepayId;
    @SerializedName("packageValue")
    public String packageValue;
    @SerializedName("nonceStr")
    public String nonceStr;
    @SerializedName("timeStamp")
    public String timeStamp;
    @SerializedName("sign")
    public String sign;
    @SerializedName("outTradeNo")
    public String outTradeNo;
}
