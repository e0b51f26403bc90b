/*
 * Sends only the loginToken string under that key. It is null until the caller sets it.
 */
package com.lormedex.user.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * One-tap (carrier) login with the login token of the verify SDK.
 */
public class SessionCheckRequest extends BaseRequest {

    @SerializedName("loginToken")
    public String loginToken;
}
