package com.lormedex.calridex.recharge

import android.app.Activity
import androidx.lifecycle.Lifecycle

/**
 * 描述：MVP 之接口
 */
interface RechargeContract {
    interface RechargeView {
        /**
         * 初始化界面数据

         */
        fun showRechargeList(list: List<Triple<String, String, String>>)

        /**
         * 显示支付方式对话框

         */
        fun showPayDialog()

        /**
         * 显示我的金豆
         */
        fun showMyCoin(myCoin: String)

        /**
         * Used to dispose presenter subscriptions on ON_DESTROY.
         */
        val lifecycle: Lifecycle
        /**
         * Passed to PayDelegate, which is built lazily on first payment.
         */
        val activity2: Activity
        fun setPresenter(presenter: RechargePresenter)
    }

    interface RechargePresenter {
        fun loadRechargeList()
        /**
         * Holds the tmall value from the last list response; null until the list loads.
         */
        fun getPayId(): String?
        fun setPayId(payId: String?)
    }
}
