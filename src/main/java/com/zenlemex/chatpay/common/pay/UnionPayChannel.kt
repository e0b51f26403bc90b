/*
 * Starts a UnionPay payment and reports its outcome. pay2 fetches order parameters from the
 * server, and the response's data field goes to startPayActivity, which launches the payment
 * library's MainActivity. handleResult is a separate step that reads Utils.getResultInfo() and
 * publishes success or failure to PayResultBus. Every published result carries the payType given
 * to the constructor.
 */
package com.zenlemex.chatpay.common.pay

import android.content.Intent
import com.valbedor.mobilepayment.activity.MainActivity
import com.valbedor.mobilepayment.global.ResultInfo
import com.valbedor.mobilepayment.utils.Utils
import com.gj.basemodule.observer.BaseObserver
import com.lormedex.calridex.user.api.UserApi
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.ToastUtils

class UnionPayChannel(private val payType: Int, private val needAppId: Boolean = false) : PaymentChannel {

    // Sample request body; not used by the payment flow.
    val requestJson = "{\n" +
        "\t\"Version\": \"20140728\",\n" +
        "\t\"MerId\": \"YOUR_MER_ID\",\n" +
        "\t\"MerOrderNo\": \"100089067\",\n" +
        "\t\"TranDate\": \"20190821\",\n" +
        "\t\"TranTime\": \"095420\",\n" +
        "\t\"OrderAmt\": 1000,\n" +
        "\t\"BusiType\": \"0001\",\n" +
        "\t\"MerBgUrl\": \"http:\\/\\/pay-test.example\\/unionPay\\/notify\",\n" +
        "\t\"RemoteAddr\": \"203.0.113.46\",\n" +
        "\t\"Signature\": \"YOUR_SIGNATURE\"\n" +
        "}"

    override fun isInstalled(): Boolean {
        TODO("not implemented")
    }

    override fun pay2(money: String) {
        // The network call runs on the io scheduler, while the observer and so the activity launch
        // run on the main thread.
        UserApi.getInstance().getUnionPayParam(money)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>() {
                override fun onNext(t: String) {
                    // A body that is not JSON, or has no data string, makes these calls throw
                    // JSONException.
                    val json = JSONObject(t)
                    val data = json.getString("data")
                    startPayActivity(data)
                }
            })
    }

    override fun payForLevel(money: String) {
    }

    fun handleResult(){
        val result = Utils.getResultInfo();
        // Nothing is published when there is no result or the response code is empty.
        if (result == null || result.getRespCode() == null || result.getRespCode() == "") {
           return
        }

        // Only code 0000 counts as success, and even then a result is published only when
        // ResultInfo holds order info; any other non-empty code publishes failure.
        if (result.getRespCode() == "0000") {
            if (ResultInfo.getOrderInfo() != null) {

                PayResultBus.publish(PayResult(3, payType, "", true))
            }
        } else {
            PayResultBus.publish(PayResult(3, payType, "", false))
        }
    }

    fun startPayActivity(orderInfo : String) {
        Logger.log("startPay", "getPackageName() : ${ToastUtils.getPackageName()} ---  Utils.packageName :  ${Utils.packageName}")

        val intent = Intent()
        intent.putExtra("orderInfo", orderInfo)
        intent.putExtra("mode", "00") //银联正式环境

        // 跳转到MainActivity
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.setClass(ToastUtils.getContext(), MainActivity::class.java)
        ToastUtils.getContext().startActivity(intent)
    }
}
