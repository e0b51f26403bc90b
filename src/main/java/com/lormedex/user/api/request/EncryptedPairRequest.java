/*
 * Pairs two strings, mobile and code, under keys of the same names. Both are sent exactly as the
 * caller assigns them.
 */
package com.lormedex.user.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * SMS login (userSmsLogin): the RSA-encrypted mobile and the code.
 */
public class EncryptedPairRequest extends BaseRequest {

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("code")
    public String code;
}
