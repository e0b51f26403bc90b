/*
 * Shows the recharge-related dialogs for an activity and keeps each one from being opened twice: a
 * recharge list dialog filled from PayRepository's recharge list, a first-recharge promotion
 * fragment, and a "not enough coins" message dialog. Each field below holds the last instance
 * shown, so later calls can check whether it is still showing and return early. In check mode, the
 * first-recharge and no-coin entry points fall through to the plain recharge list with TYPE_NONE.
 * The companion object carries recharge results: a relay of Long values and a view of PayResultBus
 * filtered to successful recharge payments.
 */
package com.zenlemex.chatpay.common.ui

import android.app.Dialog
import android.view.View
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.logger.Logger
import com.lormedex.calridex.d.util.AnalyticsLogger
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.route.service.ChatNormalService
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.rong.fragment.FirstRechargeDialogFragment
import com.zenlemex.chatpay.R
import com.zenlemex.chatpay.common.pay.PayData
import com.zenlemex.chatpay.common.pay.PayRepository
import com.zenlemex.chatpay.common.pay.PayResult
import com.zenlemex.chatpay.common.pay.PayResultBus
import com.jakewharton.rxrelay2.PublishRelay
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.Observable
import io.reactivex.functions.Predicate
import kotlin.jvm.JvmStatic

/**
 *  支付弹框管理类
 */
class RechargeDialogManager {

    /**
     * These fields are only ever assigned, never reset to null, so the showing checks depend on
     * each instance's dialog, added or visible state and not on whether the field is null.
     */
    private var rechargeDialog: RechargeDialog? = null
    private var firstRechargeDialog: FirstRechargeDialogFragment? = null
    private var noCoinDialog: Dialog? = null

    /**
     * 判断NoCoinDialog是否显示中
     */
    private fun isNoCoinDialogShowing() = noCoinDialog?.isShowing ?: false

    /**
     * 判断RechargeDialog是否显示中
     */
    private fun isRechargeDialogShowing() = rechargeDialog?.let {
        // Showing when the dialog is showing, or when the fragment is added or visible even if
        // its dialog has not been created yet.
        it.dialog?.isShowing == true || it.isAdded || it.isVisible
    } ?: false

    /**
     * 判断FirstRechargeDialog是否显示中
     */
    private fun isFirstRechargeDialogShowing() = firstRechargeDialog?.let {
        // Uses the same showing test as the recharge dialog, applied to the first-recharge
        // fragment.
        it.dialog?.isShowing == true || it.isAdded || it.isVisible
    } ?: false

    /**
     * 观察数据，获取充值列表
     */
    fun observeRechargeList(activity: BaseMFragmentActivity, type: Int = TYPE_NONE) {
        //如果已经有对话框显示就直接返回
        if (isRechargeDialogShowing()) {
            return
        }
        // The subscription is disposed at the activity's ON_DESTROY, so a late emission cannot
        // show a dialog on a destroyed activity.
        PayRepository.getInstance()
                .rechargeList
                .autoDispose(activity, Lifecycle.Event.ON_DESTROY)
                .subscribe(object : BaseObserver<PayData>() {
                    override fun onNext(t: PayData) {
                        //如果已经有对话框显示就直接返回
                        if (isRechargeDialogShowing()) {
                            // The check is repeated because the list arrives asynchronously. With
                            // two quick calls, both pass the first check, and only the first
                            // emission should open a dialog.
                            return
                        }
                        // In check mode the caller's type is ignored. For example, TYPE_COIN_TASK
                        // (1) becomes TYPE_NONE (0).
                        val res = if (AppConfig.getInstance().isCheckMode) TYPE_NONE else type
                        showRechargeDialog(activity, t, res)
                    }
                })
    }

    /**
     * 显示首充弹框
     */
    fun showFirstRechargeDialog(activity: BaseMFragmentActivity,
                                img: String,
                                clickListener: View.OnClickListener? = null) {

        if (AppConfig.getInstance().isCheckMode) {
            // 审核模式：直接显示普通充值列表
            observeRechargeList(activity)
            return
        }
        //首充弹窗
        //如果已经有对话框显示就直接返回
        if (isFirstRechargeDialogShowing()) {
            return
        }
        // The second argument is the negated check mode. Check mode has already returned above, so
        // it is always true here.
        firstRechargeDialog = FirstRechargeDialogFragment.newInstance(img, AppConfig.getInstance().isCheckMode.not())
                .apply {
                    try {
                        // showNow commits synchronously. If it throws, the exception is swallowed,
                        // setClickListener is skipped and the field still points to the unshown
                        // fragment.
                        showNow(activity.supportFragmentManager, null)
                        setClickListener(clickListener)
                    } catch (ignore: Exception) {
                    }
                }

    }

    /**
     * 显示金币不足的对话框
     */
    fun showNoCoinDialog(activity: BaseMFragmentActivity,
                         clickListener: View.OnClickListener? = null) {

        if (AppConfig.getInstance().isCheckMode) {
            // 审核模式：直接显示普通充值列表
            observeRechargeList(activity)
            return
        }
        //如果已经有对话框显示就直接返回
        if (isNoCoinDialogShowing()) {
            return
        }
        // The close callback is wrapped in DelegatingClickListener, so a null clickListener simply
        // makes the close button do nothing extra.
        noCoinDialog = MessageDialog2.Builder(activity)
                .setTitle(R.string.no_enough_coin)
                .setMessage(R.string.do_task_or_recharge)
                .setPositiveText(R.string.recharge_coin_new)
                .setCancelableOnTouchOutside(false)
                .setShowClose(true)
                .setCloseListener(DelegatingClickListener(clickListener))
                .setPositiveListener(View.OnClickListener {
                    // The positive button opens the recharge list with the default TYPE_NONE. That
                    // call is itself skipped if a recharge dialog is already showing.
                    observeRechargeList(activity)
                })
                .setNegativeText(R.string.do_task)
                .setNegativeListener(View.OnClickListener {
                    // The negative button routes to the task center through the ChatNormalService
                    // obtained from ARouter.
                    openTaskCenter(activity)
                })
                .create()
                .apply {
                    try {
                        show()
                    } catch (e: Exception) {

                    }
                }

    }

    /**
     * 打开任务中心
     */
    private fun openTaskCenter(activity: BaseMFragmentActivity) {
        AnalyticsLogger.log("mmm", "做任务")
        ARouter.getInstance().navigation(ChatNormalService::class.java).openTaskCenter(activity)
    }


    /**
     * @param type 对话框分类
     */
    private fun showRechargeDialog(
            activity: BaseMFragmentActivity,
            data: PayData,
            type: Int) {

        // The field is set even when showNow fails. A failed instance is not added, so the next
        // call will try again.
        rechargeDialog = RechargeDialog.newInstance(data, type)
                .apply {
                    try {
                        showNow(activity.supportFragmentManager, null)
                    } catch (e: Exception) {
                        Logger.e(e.message ?: e.javaClass.simpleName)
                    }
                }
    }

    /**
     * 点击关闭按钮的监听，用于传给外面使用
     */
    private class DelegatingClickListener(private val listener: View.OnClickListener?) : View.OnClickListener {
        override fun onClick(v: View?) {
            listener?.onClick(v)
        }
    }

    companion object {
        /**
         * 普通充值
         */
        const val TYPE_NONE = 0
        /**
         * 做任务
         */
        const val TYPE_COIN_TASK = 1
        /**
         * 首充优惠
         */
        const val TYPE_FIRST_RECHARGE = 2


        /**
         * A PublishRelay delivers only values accepted after a subscriber joins, replays nothing
         * and never terminates. Subscribers that arrive late miss earlier results.
         */
        private val payRelay  = PublishRelay.create<Long>()

        @JvmStatic
        fun postRechargeResult(result: Long){
            payRelay.accept(result)
        }

        /**
         * 获取充值结果
         */
        @JvmStatic
        fun getRechargeResults(): Observable<PayResult> {
            // Only results passing RechargeResultFilter reach subscribers; other pay results on
            // the shared bus are dropped.
            return PayResultBus.observe().filter(RechargeResultFilter)
        }

        /**
         * 获取充值结果
         */
        @JvmStatic
        fun getPayRelay(): Observable<Long>{
            return payRelay
        }

        /**
         * 获取是否充值成功
         */
        private object RechargeResultFilter : Predicate<Any> {
            override fun test(payResult: Any): Boolean {
                // The unchecked cast throws ClassCastException if the bus ever emits something
                // other than a PayResult.
                val result = payResult as PayResult
                // 8 为充值类型的支付
                return result.isSuccess && result.payType == 8

            }
        }
    }


}
