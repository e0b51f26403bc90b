/*
 * Contract that each payment channel implements and PaymentManager calls.
 */
package com.zenlemex.chatpay.common.pay

interface PaymentChannel {
    /*
    支付通道是否可用（如果未安装微信是不可以使用微信支付的）
     */
    fun isInstalled(): Boolean

    fun pay2(payid: String)

    fun payForLevel(level: String)
}
