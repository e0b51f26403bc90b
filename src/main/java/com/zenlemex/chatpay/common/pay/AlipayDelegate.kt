/*
 * Runs Alipay payments. Each entry point asks UserApi for order data and passes its orderString to
 * the Alipay SDK's PayTask inside the map step, so the SDK call runs on the io scheduler. The
 * returned text is wrapped in an AlipayResult. PayResultObserver gets that result on the main
 * thread, shows a toast for the status code, and publishes a PayResult on PayResultBus for every
 * outcome except cancellation.
 */
package com.zenlemex.chatpay.common.pay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import tv.zenlemex.core.log.Logger
import com.lormedex.user.oauth.alwaysAvailable
import com.gj.basemodule.observer.BaseObserver
import com.lormedex.calridex.model.AlipayResult
import com.lormedex.calridex.user.api.UserApi
import com.lormedex.calridex.user.model.AlipayData
import com.zenlemex.chatpay.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.zenlemex.core.util.ToastUtils

class AlipayDelegate(private val activity: Activity, private val payType: Int): PaymentChannel {

    override fun isInstalled(): Boolean = alwaysAvailable()

    /**
     * Looks up an existing order by pay id. The blocking SDK call sits in map, so it runs on the
     * io thread chosen by subscribeOn. Only the observer runs on the main thread.
     */
    override fun pay2(payId: String) {
        UserApi.getInstance()
                .getAlipayByPayId(payId)
                .map {
                    doPay(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AlipayDelegate.PayResultObserver(payType))
    }

    /**
     * Same pipeline as pay2, except the order is built from a price level rather than an existing
     * pay id.
     */
    override fun payForLevel(level: String) {
        UserApi.getInstance()
                .getAlipayByMoney(level)
                .map {
                    doPay(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AlipayDelegate.PayResultObserver(payType))
    }

    /**
     * PayTask needs the activity to show the Alipay screens, and the second argument asks the SDK
     * to show its loading indicator.
     */
    private fun doPay(aliPayParam: AlipayData): AlipayResult =
            PayTask(activity).pay(aliPayParam.orderString, true).let { AlipayResult(it) }

    /**
     * Maps resultStatus to toasts and bus events, and every PayResult it publishes has payChannel
     * 0.
     */
    private class PayResultObserver(private val payType: Int) : BaseObserver<AlipayResult>() {

        override fun onNext(data: AlipayResult) {
            Logger.debug("支付宝支付结果：$data")
            when(data.resultStatus) {
                AlipayResultCodes.SUCCESS_CODE ->{
                    val outTradeNo =  data.outTradeNo
                    PayResultBus.publish(PayResult(
                            0, payType, outTradeNo, true)
                    )
                }
                // 支付宝状态未知，资金未到账
                AlipayResultCodes.PROCESSING_CODE->{
                    ToastUtils.showToast(R.string.me_ali_pay_ing)
                    val outTradeNo =  data.outTradeNo
                    // Published with isSuccess false, even though the status says the payment may
                    // still settle later.
                    PayResultBus.publish(PayResult(
                            0, payType, outTradeNo, false)
                    )
                }
                // 取消
                AlipayResultCodes.CANCEL_CODE -> {
                    // Cancellation publishes nothing, so bus listeners receive no PayResult for
                    // it.
                    ToastUtils.showToast(R.string.me_pay_cancel)
                }
                else ->{
                    // Any other status, such as a failure code, shows the SDK's message text.
                    ToastUtils.showMessage(data.message)
                    val outTradeNo =  data.outTradeNo

                    PayResultBus.publish(PayResult(
                            0,
                            payType,
                            outTradeNo,
                            false
                    ))
                }

            }

        }


    }
}
