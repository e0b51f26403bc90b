package com.lormedex.calridex.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.CommonRequest;

public class GetNearByUsersRequest extends CommonRequest {

    /**
     * Coordinates in decimal degrees, sent as lat and lng.
     */
    @SerializedName("lat")
    public double latitude;

    @SerializedName("lng")
    public double longitude;
}
