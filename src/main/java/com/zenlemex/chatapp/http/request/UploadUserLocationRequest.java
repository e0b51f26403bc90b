/*
 * Request carrying a coordinate pair as doubles, serialized by Gson under the short keys lat and
 * lng.
 */
package com.zenlemex.chatapp.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class UploadUserLocationRequest extends BaseRequest {
    @SerializedName("lat")
    public double latitude;
    @SerializedName("lng")
    public double longitude;
}
