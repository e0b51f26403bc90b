/*
 * A single uid string, sent under its own name, makes up the whole request.
 */
package com.lormedex.calridex.user.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/** Query by user id. */
public class UserQueryRequest extends BaseRequest {

    @SerializedName("uid")
    public String uid;
}
