/*
 * mobile and password are strings. social is a primitive boolean, so it is sent as false unless
 * the caller sets it.
 */
package com.lormedex.user.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Password or SMS-code login (userLogin): the mobile and the second credential.
 */
public class PlainPairRequest extends BaseRequest {

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("password")
    public String password;

    @SerializedName("social")
    public boolean social;
}
