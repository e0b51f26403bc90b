/*
 * Request whose newUser int is serialized by Gson under the JSON key "new".
 */
package com.lormedex.calridex.common.config;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class NewUserRequest extends BaseRequest {

    @SerializedName("new")
    public int newUser;
}
