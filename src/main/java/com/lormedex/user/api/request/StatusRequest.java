/*
 * Holds one code string under the key code; it is null until assigned.
 */
package com.lormedex.user.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Checks an SMS verification code.
 */
public class StatusRequest extends BaseRequest {

    @SerializedName("code")
    public String code;
}
