/*
 * Request that sets one room setting, named by type, to an integer value.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * @ClassName com.gj.rong.room.model.RoomSettingValue.java
 */
public class RoomSettingValue extends BaseRequest {
    @SerializedName("type")
    public String type;
    @SerializedName("value")
    public Integer value;
}
