/*
 * The ids travel as a single string, so the caller must build the array text before sending.
 */
package com.lormedex.calridex.user.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/** Picture ids as a JSON array string. */
public class IdListRequest extends BaseRequest {

    @SerializedName("ids")
    public String ids;
}
