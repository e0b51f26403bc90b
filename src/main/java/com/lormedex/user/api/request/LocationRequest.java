/*
 * Longitude and latitude are primitive doubles, so an unset position is sent as 0.0, 0.0 rather
 * than left out.
 */
package com.lormedex.user.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Reports the user's position.
 */
public class LocationRequest extends BaseRequest {

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("latitude")
    public double latitude;
}
