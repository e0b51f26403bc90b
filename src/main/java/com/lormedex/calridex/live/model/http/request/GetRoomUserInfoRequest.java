/*
 * Request with three string fields, uid, rid and mid, each serialized under its own name; any left
 * unset stay null.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class GetRoomUserInfoRequest extends BaseRequest {

    @SerializedName("uid")
    public String uid;
    @SerializedName("rid")
    public String rid;
    @SerializedName("mid")
    public String mid;


}
