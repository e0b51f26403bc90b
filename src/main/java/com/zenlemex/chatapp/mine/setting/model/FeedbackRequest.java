/*
 * Holds feedback text, a contact method and system and device strings, each under a Gson name
 * matching its field.
 */
package com.zenlemex.chatapp.mine.setting.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FeedbackRequest extends BaseRequest {

    @SerializedName("content")
    public String content;

    @SerializedName("contactWay")
    public String contactWay;

    @SerializedName("system")
    public String system;

    @SerializedName("device")
    public String device;

}
