/*
 * Payment outcome that channels publish on PayResultBus for listeners.
 */
package com.zenlemex.chatpay.common.pay

data class PayResult(
        val payChannel: Int,
        val payType: Int,
        val outTradeNo: String,
        val isSuccess: Boolean
)
