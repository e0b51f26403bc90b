/*
 * Request identifying a video by integer id, the same field as RemoveVideoRequest.
 */
package com.calridex.audiochat.onevone.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class VideoIdRequest extends BaseRequest {
    @SerializedName("videoId")
    public int videoId;
}
