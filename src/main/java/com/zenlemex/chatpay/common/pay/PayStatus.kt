/*
 * Server JSON model holding one payment status code, defaulting to 0.
 */
package com.zenlemex.chatpay.common.pay

import com.google.gson.annotations.SerializedName

data class PayStatus(
    @SerializedName("status")
    val status: Int = 0
)
