/*
 * Request sending one string, held in field whisper, under the serialized key whisper.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class EditSecretWordRequest extends BaseRequest{
    @SerializedName("whisper")
    public String whisper;
}
