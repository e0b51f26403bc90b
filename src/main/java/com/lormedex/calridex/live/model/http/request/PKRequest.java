/*
 * Request bundling rid, id, mid and pkId strings with int type and time; as primitives, unset ints
 * go out as 0.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class PKRequest extends BaseRequest {
    @SerializedName("rid")
    public String rid;
    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public int type;
    @SerializedName("mid")
    public String mid;
    @SerializedName("pkId")
    public String pkId;
    @SerializedName("time")
    public int time;//邀请PK时长
}
