/*
 * Request carrying only a pkId string, serialized under the key pkId.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 随机PK操作请求
 */
public class RandomPKOperateRequest extends BaseRequest {

    @SerializedName("pkId")
    public String pkId;
}
