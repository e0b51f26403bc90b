/*
 * Base request that carries a target uid as toUid; MomentInfo extends it to add its own fields.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ToUserRequest extends BaseRequest {
    @SerializedName("toUid")
    public String toUid;
}
