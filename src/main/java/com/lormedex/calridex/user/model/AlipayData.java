/*
 * Gson fills orderString from the reply field of the same name, and the class holds nothing else.
 */
package com.lormedex.calridex.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * A signed Alipay order as the server hands it out, passed as is to the Alipay app.
 */
public class AlipayData {
    @SerializedName("orderString")
    public String orderString;
}
