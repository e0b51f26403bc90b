/*
 * Gson-serialized request that adds an integer accept field to BaseRequest's fields.
 */
package com.calridex.audiochat.onevone.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class AcceptCallRequest extends BaseRequest {
    @SerializedName("accept")
    public int accept;
}
