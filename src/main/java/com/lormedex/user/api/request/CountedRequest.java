/*
 * Gson writes these fields under the keys mobile, code, password and type. type is a primitive
 * int, so when left unset it is sent as zero rather than omitted.
 */
package com.lormedex.user.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Mobile registration: the RSA-encrypted mobile, its code and password.
 */
public class CountedRequest extends BaseRequest {

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("code")
    public String code;

    @SerializedName("password")
    public String password;

    @SerializedName("type")
    public int type;
}
