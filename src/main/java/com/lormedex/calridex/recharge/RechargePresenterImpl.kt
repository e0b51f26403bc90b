/*
 * Drives the recharge screen: it loads the amount list into the view, reacts to EventBus amount
 * and pay-type selections by creating an order and starting WeChat or Alipay payment, and reloads
 * the list after a matching successful payment. The expected order is an AmountEvent, which stores
 * selectedAmount, followed by a PayTypeEvent, which sets payType and calls createOrderAndPay. All
 * three Rx subscriptions here are auto-disposed when the view's lifecycle reaches ON_DESTROY. The
 * @Subscribe handlers receive events only while this object is registered with EventBus.
 */
package com.lormedex.calridex.recharge

import androidx.lifecycle.Lifecycle
import tv.zenlemex.core.log.Logger
import com.lormedex.calridex.R
import com.lormedex.calridex.common.observer.NetworkObserver
import com.gj.basemodule.common.AppConfig
import com.zenlemex.chatpay.common.pay.PaymentManager
import com.zenlemex.chatpay.common.pay.PayResult
import com.zenlemex.chatpay.common.pay.PayResultBus
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.functions.Predicate
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.DecimalFormat
import tv.zenlemex.core.util.ToastUtils

class RechargePresenterImpl(private val rechargeRepository: RechargeRepository, private val rechargeView: RechargeContract.RechargeView) : RechargeContract.RechargePresenter {

    /**
     * Holds the amount from the last AmountEvent; it stays 0 until one arrives, and
     * createOrderAndPay sends whatever value it holds.
     */
    private var selectedAmount: Float = 0.toFloat()

    private var payId: String? = null

    /**
     * Built on the first payment, not at construction, so getActivity2 is only called then; the 8
     * passed here is the same payType value that PayResultFilter accepts.
     */
    val payDelegate: PaymentManager by lazy {
        PaymentManager(rechargeView.getActivity2(), 8)
    }


    private var payType = RechargeType.ZHI_FU_BAO

    override fun setPayId(payId: String?) {
        this.payId = payId
    }

    override fun getPayId(): String? {
        return payId
    }

    init {

        // Subscribes during construction, so payment results are observed until the view's
        // lifecycle reaches ON_DESTROY.
        subscribePayResults()
    }

    override fun loadRechargeList() {
        rechargeRepository.getRechargeList().`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(rechargeView.lifecycle, Lifecycle.Event.ON_DESTROY))).subscribe(object : NetworkObserver<RechargeInfo>() {
            override fun onNext(response: RechargeInfo) {
                //金额 -> 赠送值
                val moneyMap = response.moneyMap.toList()
                setPayId(response.tmall)
                //金额乘以100得到星星数
                val rechargeList: MutableList<Triple<String, String, String>> = moneyMap.indices
                        .map {
                            // Each amount key must parse as a number; e.g. "50" gives 5000.0,
                            // formatted as "5,000", and the row becomes ("50", bonus, "5,000").
                            val star = moneyMap[it].first.toFloat() * 100
                            val starText = DecimalFormat("#,###").format(star)
                            Triple(moneyMap[it].first, moneyMap[it].second, starText)
                        }.toMutableList()
                rechargeView.showMyCoin(response.myCoin)
                rechargeView.showRechargeList(rechargeList)
            }
        })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRechargeBottomEvent(event: AmountEvent) {
        //保存当前的充值额度
        selectedAmount = event.value
        // In check mode, an amount whose integer part is 5000 skips the dialog; the posted
        // PayTypeEvent reaches onRechargeTypeEvent and goes straight to Alipay.
        if (AppConfig.getInstance().isCheckMode &&
                selectedAmount.toInt() == 5000) {
            // 审核模式下直接使用支付宝
            EventBus.getDefault().post(PayTypeEvent(RechargeType.ZHI_FU_BAO))
        } else {
            //显示支付方式dialog
            rechargeView.showPayDialog()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRechargeTypeEvent(event: PayTypeEvent) {
        when (event.payType) {
            // Any payType other than ZHI_FU_BAO falls through to WeChat.
            RechargeType.ZHI_FU_BAO ->          //支付宝
                selectAliPay()
            else ->
                //微信支付
                selectWeiXinPay()
        }
    }

    private fun selectWeiXinPay() {
        payType = RechargeType.WEI_XIN
        createOrderAndPay()
    }


    private fun selectAliPay() {
        payType = RechargeType.ZHI_FU_BAO
        createOrderAndPay()
    }

    /**
     * 订阅支付的结果
     */
    private fun subscribePayResults() {
        // PayResultFilter drops all but successful results with payType 8, so other payment
        // results never trigger the success toast.
        PayResultBus.observe()
                .filter(PayResultFilter)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(rechargeView.lifecycle, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : NetworkObserver<PayResult>() {
                    override fun onNext(payResult: PayResult) {
                        if (payResult.isSuccess) {
                            showRechargeSuccess()
                        }
                    }
                })
    }

    private fun createOrderAndPay() {
        rechargeRepository.createOrder(selectedAmount)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(rechargeView.lifecycle, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : NetworkObserver<PayOrder>() {
                    override fun onNext(data: PayOrder) {
                        // payType is read when the order response arrives, after selectWeiXinPay
                        // or selectAliPay has set it; the server's payId goes to the SDK call.
                        if (payType === RechargeType.WEI_XIN) {
                            payDelegate.payByWeChat(data.payId)
                        } else {
                            payDelegate.payByAlipay(data.payId)
                        }
                    }
                })
    }

    /**
     * Reloading calls showMyCoin and showRechargeList again, so the balance on screen is refreshed
     * after payment.
     */
    private fun showRechargeSuccess() {
        ToastUtils.showToast(R.string.recharge_success)
        //刷新列表
        loadRechargeList()
    }

    /**
     * The predicate used by subscribePayResults; it logs every result it sees before testing it.
     */
    internal object PayResultFilter : Predicate<PayResult> {
        override fun test(payResult: PayResult): Boolean {
            return isRechargePaid(payResult)
        }

        private fun isRechargePaid(payResult: PayResult): Boolean {
            Logger.info("过滤支付结果:" + payResult)
            return payResult.isSuccess && payResult.payType == 8
        }
    }
}
