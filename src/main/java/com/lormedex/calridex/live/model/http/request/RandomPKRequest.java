/*
 * Request sending isOpen and liveStep as ints; both are primitives, so unset values go out as 0.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 随机PK请求
 */
public class RandomPKRequest extends BaseRequest{

    @SerializedName("isOpen")
    public int isOpen;

    @SerializedName("liveStep")
    public int liveStep;

}
