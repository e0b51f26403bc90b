/*
 * Request that names a target user through the key toUid.
 */
package com.lormedex.calridex.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class SocialOperatorRequest extends BaseRequest {

    @SerializedName("toUid")
    public String toUid;

}
