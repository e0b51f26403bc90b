/*
 * Request pairing a code string with an int type, both keyed by field name.
 */
package com.lormedex.calridex.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class VideoShareRequest extends BaseRequest {

    @SerializedName("code")
    public String code;
    @SerializedName("type")
    public int type;
}
