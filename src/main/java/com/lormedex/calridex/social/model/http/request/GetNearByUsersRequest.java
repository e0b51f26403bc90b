/*
 * Paged request that sends the user's coordinates under the short keys lat and lng.
 */
package com.lormedex.calridex.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.PageRequest;

public class GetNearByUsersRequest extends PageRequest {

    @SerializedName("lat")
    public double latitude;

    @SerializedName("lng")
    public double longitude;
}
