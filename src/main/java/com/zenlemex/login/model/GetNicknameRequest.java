/*
 * Request carrying the gender under the JSON key sex, for nickname suggestions.
 */
package com.zenlemex.login.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class GetNicknameRequest extends BaseRequest {
    @SerializedName("sex")
    public int sex;
}
