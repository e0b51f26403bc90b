/*
 * Request with one integer status value, named "status" for Gson.
 */
package com.zenlemex.chatapp.mine.setting.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class HideFamiliarRankRequest extends BaseRequest {
    @SerializedName("status")
    public int status;
}
