/*
 * Sends accessToken, uid and expiresIn as strings under keys matching their names. expiresIn is
 * passed as text.
 */
package com.lormedex.user.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Weibo sign-in with its OAuth token.
 */
public class OauthProfileRequest extends BaseRequest {

    @SerializedName("accessToken")
    public String accessToken;

    @SerializedName("uid")
    public String uid;

    @SerializedName("expiresIn")
    public String expiresIn;
}
