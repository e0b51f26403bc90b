/*
 * Request bundling text fields with int audioType and socialType; most field names match their
 * serialized keys.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class StartSocialLiveRequest extends BaseRequest {

    @SerializedName("announcement")
    public String announcement;
    @SerializedName("audioType")
    public int audioType;
    @SerializedName("socialType")
    public int socialType;
    @SerializedName("roomNotice")
    public String roomNotice;
    @SerializedName("location")
    public String location;
    /**
     * Serialized as welcomeMsg, so the JSON key differs from the field name welcomeWords.
     */
    @SerializedName("welcomeMsg")
    public String welcomeWords;
    @SerializedName("tagId")
    public String tagId;
}
