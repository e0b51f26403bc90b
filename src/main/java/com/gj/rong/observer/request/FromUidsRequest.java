/*
 * Request that sends one fromUids string, serialized by Gson under that name.
 */
package com.gj.rong.observer.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FromUidsRequest extends BaseRequest {
    @SerializedName("fromUids")
    public String fromUids;
}
