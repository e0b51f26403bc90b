/*
 * Request carrying a user id string under the key "uid".
 */
package com.calridex.audiochat.onevone.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class UidRequest extends BaseRequest {

    @SerializedName("uid")
    public String uid;
}
