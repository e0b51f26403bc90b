/*
 * Request carrying an int authorization flag under the key auth.
 */
package com.lormedex.calridex.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class SocialAuthorRequest extends BaseRequest {

    //授权标记
    @SerializedName("auth")
    public int auth;

}
