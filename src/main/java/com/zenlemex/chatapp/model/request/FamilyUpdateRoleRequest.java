/*
 * Request naming a target user by toUid, plus two integer codes, type and role, under matching
 * JSON keys.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FamilyUpdateRoleRequest extends BaseRequest {
    @SerializedName("toUid")
    public String toUid;
    @SerializedName("type")
    public int type;
    @SerializedName("role")
    public int role;
}
