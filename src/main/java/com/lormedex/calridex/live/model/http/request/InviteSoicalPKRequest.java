/*
 * Request whose only payload is the mid string, serialized as mid.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class InviteSoicalPKRequest extends BaseRequest {

    @SerializedName("mid")
    public String mid;

}
