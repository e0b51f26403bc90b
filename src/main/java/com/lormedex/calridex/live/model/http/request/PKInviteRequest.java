/*
 * Sends four parameters. The other anchor's id goes under the plain key id, and the time and type
 * are ints.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * A PK invitation from the room's anchor (mid) to another anchor (id), for a time and PK type.
 */
public class PKInviteRequest extends BaseRequest {
    @SerializedName("mid")
    public String mid;
    @SerializedName("id")
    public String id;
    @SerializedName("time")
    public int time;
    @SerializedName("pkType")
    public int pkType;
}
