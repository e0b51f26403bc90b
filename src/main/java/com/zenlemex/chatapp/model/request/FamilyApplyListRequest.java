/*
 * Request body carrying a single page number, serialized by Gson under the JSON key "page".
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FamilyApplyListRequest extends BaseRequest {

    @SerializedName("page")
    public int page;

}
