/*
 * Gson reads isCertified as a string, not as a boolean.
 */
package com.lormedex.calridex.user.model;

import com.google.gson.annotations.SerializedName;

/** Whether the user's real name is certified through Alipay. */
public class AlipayCertifyResult {
    @SerializedName("isCertified")
    public String isCertified;
}
