/*
 * Alipay resultStatus values, compared as strings against AlipayResult.resultStatus.
 */
package com.zenlemex.chatpay.common.pay

/**
 * 支付宝返回的支付结果码
 */
object AlipayResultCodes {
    const val SUCCESS_CODE = "9000"
    const val PROCESSING_CODE = "8000"
    const val CANCEL_CODE = "6001"
}
