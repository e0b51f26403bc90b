/*
 * Paged request that adds an int type, sent under the key type.
 */
package com.lormedex.calridex.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.PageRequest;

public class GetUserTagsRequest extends PageRequest {

    @SerializedName("type")
    public int type;
}
