/*
 * Paged tag-list request that adds an int "type" field to the paging fields of PageRequest.
 */
package com.zenlemex.chatapp.mine.edituser.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.PageRequest;

/**
 * 获取用户个人标签请求
 */
public class GetUserTagsRequest extends PageRequest {

    @SerializedName("type")
    public int type;


}
