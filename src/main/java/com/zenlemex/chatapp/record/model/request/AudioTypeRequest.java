/*
 * Request that adds an audio id and a type, serialized under "audioId" and "type".
 */
package com.zenlemex.chatapp.record.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class AudioTypeRequest extends BaseRequest {
    @SerializedName("audioId")
    public int audioId;
    @SerializedName("type")
    public int type;
}
