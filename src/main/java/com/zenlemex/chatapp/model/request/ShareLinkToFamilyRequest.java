/*
 * Request holding two integer fields, rid and type, serialized by Gson under the keys of the same
 * names.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ShareLinkToFamilyRequest extends BaseRequest {

    @SerializedName("rid")
    public int rid;
    @SerializedName("type")
    public int type;
}
