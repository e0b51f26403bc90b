/*
 * Both values are strings, idType included, and are sent under their own names. The class sets
 * neither of them.
 */
package com.lormedex.calridex.user.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/** Another user's info by id, with the kind of id. */
public class OtherUserInfoRequest extends BaseRequest {

    @SerializedName("uid")
    public String uid;

    @SerializedName("idType")
    public String idType;
}
