/*
 * Carries only the code string under the key code. It stays null until the caller sets it.
 */
package com.lormedex.user.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Record a mobile (userRecordMobile) with its verification code.
 */
public class TokenLoginRequest extends BaseRequest {

    @SerializedName("code")
    public String code;
}
