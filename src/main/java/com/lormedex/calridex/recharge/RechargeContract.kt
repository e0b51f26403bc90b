package com.lormedex.calridex.recharge

import android.app.Activity
import androidx.lifecycle.LifecycleOwner

/**
 * 描述：MVP 之接口
 */
interface RechargeContract {
    /**
     * Its lifecycle is used to dispose presenter subscriptions on ON_DESTROY.
     */
    interface RechargeView : LifecycleOwner {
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
         * Passed to PayDelegate, which is built lazily on first payment.
         */
        fun getActivity2(): Activity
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
