/*
 * The answer code and the inviter's id, sent under op and inviterUid.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Answer to an invitation to a seat: op is the answer, inviterUid who invited.
 */
public class InviteResponseRequest extends BaseRequest {
    @SerializedName("op")
    public int op;
    @SerializedName("inviterUid")
    public String inviterUid;
}
