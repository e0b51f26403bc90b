/*
 * Wraps the single registrationId string under that key. It is null until the caller assigns it.
 */
package com.lormedex.user.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Reports the push registration id.
 */
public class JpushRequest extends BaseRequest {

    @SerializedName("registrationId")
    public String registrationId;
}
