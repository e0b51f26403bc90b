/*
 * Request carrying a task id as an int, serialized by Gson under the key taskId.
 */
package com.zenlemex.chatapp.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class RewardShowRequest extends BaseRequest {
    @SerializedName("taskId")
    public int taskId;
}
