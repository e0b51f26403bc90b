/*
 * Paged list request for a room. The pager and pagerSize fields are sent as "page" and "pageSize".
 * It extends CommonRequest.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.CommonRequest;

/**
 * @ClassName com.gj.rong.room.model.RoomTypeRequest.java
 */
public class RoomTypeRequest extends CommonRequest {
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("type")
    public int type;
    @SerializedName("page")
    public int pager;
    @SerializedName("pageSize")
    public int pagerSize;
}
