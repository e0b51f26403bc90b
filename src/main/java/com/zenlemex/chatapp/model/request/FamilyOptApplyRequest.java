/*
 * Request carrying a uid, an integer type, and two string bounds, maxId and minId, each under the
 * JSON key of the same name.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FamilyOptApplyRequest extends BaseRequest {
    @SerializedName("uid")
    public String uid;
    @SerializedName("type")
    public int type;
    @SerializedName("maxId")
    public String maxId;
    @SerializedName("minId")
    public String minId;
}
