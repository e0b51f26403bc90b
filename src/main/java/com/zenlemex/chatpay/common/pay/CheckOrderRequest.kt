/*
 * Request body for the order check: the shared BaseRequest fields plus the order's outTradeNo,
 * which is null until set.
 */
package com.zenlemex.chatpay.common.pay

import com.google.gson.annotations.SerializedName
import tv.zenlemex.core.network.request.BaseRequest

/**
 * Asks the server for the state of one order.
 */
class CheckOrderRequest : BaseRequest() {
    @SerializedName("outTradeNo")
    var outTradeNo: String? = null
}
