/*
 * Extends RoomInfoRequest with one int under the key share.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

/**
 * Room config request for a shared room: share is 1.
 */
public class RoomConfigRequest extends RoomInfoRequest {
    @SerializedName("share")
    public int share;
}
