/*
 * Request that adds a tagType string to the BaseRequest fields, sent under the same key.
 */
package com.lormedex.calridex.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 请求参数
 */
public class DeleteAllTagsRequest extends BaseRequest {

    @SerializedName("tagType")
    public String tagType;

}
