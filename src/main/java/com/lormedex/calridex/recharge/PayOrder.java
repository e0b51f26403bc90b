/*
 * Gson model for a created payment order, holding a payment id and the order number.
 */
package com.lormedex.calridex.recharge;

import com.google.gson.annotations.SerializedName;

public class PayOrder {

    @SerializedName("payId")
    public String payId;

    @SerializedName("payOrderNum")
    public String payOrderNum;  //订单id
}
