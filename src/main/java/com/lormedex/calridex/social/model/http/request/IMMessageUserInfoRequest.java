/*
 * The field uids is sent under the key fromUids, as a single String.
 */
package com.lormedex.calridex.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class IMMessageUserInfoRequest extends BaseRequest {
    @SerializedName("fromUids")
    public String uids;
}
