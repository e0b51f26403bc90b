/*
 * Request body pairing an integer id with a remark string, serialized as id and remark.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class UpdateRemarksRequest extends BaseRequest {
    @SerializedName("id")
    public int id;

    @SerializedName("remark")
    public String remark;

}
