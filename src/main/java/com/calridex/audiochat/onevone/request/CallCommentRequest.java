/*
 * Request adding a call log id, an integer score and tag ids sent as one string.
 */
package com.calridex.audiochat.onevone.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class CallCommentRequest extends BaseRequest {

    @SerializedName("logId")
    public int logId;
    @SerializedName("score")
    public int score;
    @SerializedName("tagIds")
    public String tagIds;
}
