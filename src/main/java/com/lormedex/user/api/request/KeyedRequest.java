/*
 * Both fields are strings, so type goes out as text under its key. It stays null when the caller
 * leaves it unset.
 */
package com.lormedex.user.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Verification-code requests: the RSA-encrypted mobile and, for binding, its source.
 */
public class KeyedRequest extends BaseRequest {

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("type")
    public String type;
}
