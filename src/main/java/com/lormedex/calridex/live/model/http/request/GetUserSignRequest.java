/*
 * Request carrying a single userId string under the serialized key userId.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class GetUserSignRequest extends BaseRequest {
    @SerializedName("userId")
    public String userId;
}
