/*
 * Runs WeChat Pay. pay2 and payForLevel fetch prepaid order data from the server, and buildRequest
 * turns it into a PayReq that is sent to the WeChat app. The WeChat callback intent goes through
 * handleIntent2 to an IWXAPIEventHandler, and onPayResponse turns the response into a PayResult on
 * PayResultBus. One lazily created IWXAPI instance is shared by all these calls.
 */
package com.zenlemex.chatpay.common.pay

import android.content.Intent
import com.gj.basemodule.observer.ErrorToastObserver
import com.lormedex.calridex.user.api.UserApi
import com.lormedex.calridex.user.model.WechatPrepaidData
import tv.zenlemex.core.log.LogUtils
import com.zenlemex.chatpay.R
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject
import tv.zenlemex.core.util.ToastUtils
import java.util.LinkedList

class WechatPayChannel(private val payType: Int, private val needAppId: Boolean = false) : PaymentChannel {

    private val wechatPayApi: IWXAPI by lazy {
        // Created on first use, and the app id is passed here only when needAppId is set. Every
        // send still registers WxConfig.APP_ID first.
        WXAPIFactory.createWXAPI(ToastUtils.getContext(), if (needAppId) WxConfig.APP_ID else null)
    }


    fun handleIntent2(intent: Intent, handler: IWXAPIEventHandler) {
        wechatPayApi.handleIntent(intent, handler)
    }


    fun onPayResponse(resp: BaseResp, payTypeCode: Int, outTradeNo: String) {
        // Any response that is not a pay command is published as a failure for the given trade.
        if (resp.type != ConstantsAPI.COMMAND_PAY_BY_WX) {
            com.orhanobut.logger.Logger.d("不是 COMMAND_PAY_BY_WX ，支付失败 ")
            PayResultBus.publish(PayResult(1, payTypeCode, outTradeNo, false))
            return
        }

        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            PayResultBus.publish(PayResult(1, payTypeCode, outTradeNo, true))
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            // A user cancel only shows a toast and publishes nothing, so bus subscribers get no
            // result for it.
            ToastUtils.showToast(R.string.me_pay_cancel)
        } else {
            PayResultBus.publish(PayResult(1, payTypeCode, outTradeNo, false))
        }
    }

    override fun isInstalled(): Boolean {
        val flag = wechatPayApi.isWXAppInstalled
        // Shows a toast as a side effect when WeChat is not installed.
        if (!flag) {
            ToastUtils.showToast(R.string.uninstall_weixin_tip)
        }
        return flag
    }

    override fun pay2(payId: String) {
        // Looks up prepaid data by order id. The request is registered and sent inside doOnNext,
        // before ErrorToastObserver sees the item, and errors from the fetch go to that observer.
        UserApi.getInstance().getWechatPrepaidByOrder(payId)
            .map { buildRequest(it) }
            .doOnNext {
                wechatPayApi.registerApp(WxConfig.APP_ID)
                wechatPayApi.sendReq(it)
            }
            .subscribe(ErrorToastObserver(true))
    }

    override fun payForLevel(level: String) {
        // Same flow as pay2, but the prepaid data comes from getWechatPrepaidByMoney.
        UserApi.getInstance().getWechatPrepaidByMoney(level)
            .map { buildRequest(it) }
            .doOnNext {
                wechatPayApi.registerApp(WxConfig.APP_ID)
                wechatPayApi.sendReq(it)
            }
            .subscribe(ErrorToastObserver(true))
    }

    private fun buildRequest(prepayOrder: WechatPrepaidData): PayReq {
        val req = PayReq()

        req.partnerId = prepayOrder.partnerId
        req.prepayId = prepayOrder.prepayId
        req.appId = prepayOrder.appId
        req.packageValue = prepayOrder.packageValue
        req.nonceStr = prepayOrder.nonceStr
        req.timeStamp = prepayOrder.timeStamp

        val jsonObject = JSONObject()
        // extData packs payType and outTradeNo as JSON, e.g. {"payType":1,"outTradeNo":"A1"}, so
        // both travel with the request.
        jsonObject.put("payType", payType)
        jsonObject.put("outTradeNo",prepayOrder.outTradeNo)
        req.extData = jsonObject.toString()

        // These pairs, in alphabetical key order, are only logged. The sign sent with the request
        // is copied unchanged from the server data.
        val signParams = LinkedList<BasicNameValuePair>()
        signParams.add(BasicNameValuePair("appid", req.appId))
        signParams.add(BasicNameValuePair("noncestr", req.nonceStr))
        signParams.add(BasicNameValuePair("package", req.packageValue))
        signParams.add(BasicNameValuePair("partnerid", req.partnerId))
        signParams.add(BasicNameValuePair("prepayid", req.prepayId))
        signParams.add(BasicNameValuePair("timestamp", req.timeStamp))

        req.sign = prepayOrder.sign
        LogUtils.d("orion", signParams.toString())

        return req
    }
}
