/*
 * Request carrying a single mid string, serialized under the key mid.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class SocialLiveRequest extends BaseRequest {
    @SerializedName("mid")
    public String mid;
}
