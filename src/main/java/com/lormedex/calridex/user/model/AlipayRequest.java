/*
 * The real name goes out under the generic JSON key value.
 */
package com.lormedex.calridex.user.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/** Real name sent for Alipay certification. */
public class AlipayRequest extends BaseRequest {

    @SerializedName("value")
    public String value;
}
