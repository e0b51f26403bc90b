/*
 * The Java field verifyCode is written under the key code, so its name on the wire differs from
 * its name in code.
 */
package com.lormedex.user.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Checks the SMS code of a login.
 */
public class LoginMobileCheckRequest extends BaseRequest {

    @SerializedName("code")
    public String verifyCode;
}
