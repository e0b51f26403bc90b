/*
 * Request that adds a videoId, sent under the key videoId, to the BaseRequest fields.
 */
package com.lormedex.calridex.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class DeleteVideoRequest extends BaseRequest {


    @SerializedName("videoId")
    public String videoId;
}
