/*
 * Registration request body; Gson sends mobile and the already encrypted password.
 */
package com.zenlemex.login.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class RegisterChatRequest extends BaseRequest {
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("password")
    public String password;
}
