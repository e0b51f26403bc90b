/*
 * Every field is a String, expiresIn included, so the caller must turn any numeric lifetime into
 * text. source is sent alongside the token data under its own key.
 */
package com.lormedex.user.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Third-party sign-in with an OAuth token (QQ, WeChat).
 */
public class OauthLoginRequest extends BaseRequest {

    @SerializedName("accessToken")
    public String accessToken;

    @SerializedName("openId")
    public String openId;

    @SerializedName("refreshToken")
    public String refreshToken;

    @SerializedName("unionId")
    public String unionId;

    @SerializedName("expiresIn")
    public String expiresIn;

    @SerializedName("source")
    public String source;
}
