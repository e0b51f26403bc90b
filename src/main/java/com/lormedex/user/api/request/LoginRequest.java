/*
 * Holds mobile and code under keys of the same names. Both are strings set by the caller and are
 * null otherwise.
 */
package com.lormedex.user.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Bind a mobile (userMobileBind): the account and its RSA-encrypted code.
 */
public class LoginRequest extends BaseRequest {

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("code")
    public String code;
}
