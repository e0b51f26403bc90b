/*
 * Sends four strings under their own JSON names: the third-party openId and accessToken, plus that
 * account's headPic and nickName.
 */
package com.lormedex.calridex.user.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/** Third-party account bound to the user. */
public class BindThirdPartyRequest extends BaseRequest {

    @SerializedName("openId")
    public String openId;

    @SerializedName("accessToken")
    public String accessToken;

    @SerializedName("headPic")
    public String headPic;

    @SerializedName("nickName")
    public String nickName;
}
