/*
 * Request body for creating a red package in a room: the room id, a title, the coin amount as a
 * long and the count num.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class RedPackageRequest extends BaseRequest {

    @SerializedName("roomId")
    public String roomId;
    @SerializedName("title")
    public String title;
    @SerializedName("coin")
    public long coin;
    @SerializedName("num")
    public int num;

}
