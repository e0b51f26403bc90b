/*
 * Starting point for payments. It creates each channel lazily on first use, and all channels share
 * the same payType. For Alipay and WeChat it checks isInstalled first and, when that is false,
 * shows a toast and returns without paying. Union pay calls skip that check.
 */
package com.zenlemex.chatpay.common.pay

import android.app.Activity
import com.zenlemex.chatpay.R
import tv.zenlemex.core.util.ToastUtils

class PaymentManager(private val activity: Activity, payType: Int) {
    private val alipay by lazy { AlipayDelegate(activity, payType) }

    private val weChatPay by lazy { WechatPayChannel(payType) }

    private val unionPay by lazy { UnionPayChannel(payType) }

    fun payByAlipay(money: String) {
        if (!alipay.isInstalled()) {
            ToastUtils.showToast(R.string.uninstall_alipay_tip)
            return
        }
        alipay.pay2(money)
    }

     fun payByAlipayLevel(money: String) {
        if (!alipay.isInstalled()) {
            ToastUtils.showToast(R.string.uninstall_alipay_tip)
            return
        }
        alipay.payForLevel(money)
    }

    fun payByWeChat(money: String) {
        if (!weChatPay.isInstalled()) {
            ToastUtils.showToast(R.string.uninstall_weixin_tip)
            return
        }
        weChatPay.pay2(money)
    }

    fun payByWeChatLevel(level: String) {
        if (!weChatPay.isInstalled()) {
            ToastUtils.showToast(R.string.uninstall_weixin_tip)
            return
        }
        weChatPay.payForLevel(level)
    }

    fun payByUnionPay(money: String) {
        unionPay.pay2(money)
    }

    /**
     * Forwards to the union pay channel's handleResult. The lazy delegate creates that channel
     * here if no payment has created it yet.
     */
    fun finishUnionPay() {
        unionPay.handleResult()
    }

    fun handleOrder(order: String) {}
}
