/*
 * Declares the calls a web page can make into the app through a WebView JavaScript bridge. Each
 * method carries @JavascriptInterface so that, once an object implementing it is registered with
 * addJavascriptInterface, page scripts can call it by name. Arguments arrive as JavaScript values
 * converted to Kotlin strings, or in one case a boolean. JsBridgeDelegate implements this
 * interface by handing every call on to another implementation.
 */
package com.lormedex.calridex.common.jsbridge

import android.webkit.JavascriptInterface

import org.json.JSONException

internal interface JsBridgeApi {

    @JavascriptInterface
    fun goBack()

    @JavascriptInterface
    fun goPersonInfo(uid: String)

    @JavascriptInterface
    fun goComments()

    @JavascriptInterface
    fun goPublish()

    @JavascriptInterface
    fun changeMenuButton(title: String, url: String)

    @JavascriptInterface
    fun customerService()

    @JavascriptInterface
    fun jumpFamilyDetail(fid: String)

    @JavascriptInterface
    fun jumpFamilySquare()

    @JavascriptInterface
    fun jumpMFAuth()

    @JavascriptInterface
    fun jumpMFList()

    @JavascriptInterface
    fun roomDetail(rid: String)

    @JavascriptInterface
    fun showRechargeDialog()

    @JavascriptInterface
    fun toUrl(url: String)

    @JavascriptInterface
    fun toBrowserDownload(url: String)

    @JavascriptInterface
    fun userDetail(uid: String)

    @JavascriptInterface
    fun feedback()

    /**
     * This is the only call that hands a value back to the page. The returned String becomes the
     * JavaScript return value of the call.
     */
    @JavascriptInterface
    fun getCameraStatus(): String

    @JavascriptInterface
    fun mountPreview(userInfo: String)

    @JavascriptInterface
    fun refreshCoin(num: String)

    @JavascriptInterface
    fun buyVip(pay: String, level: String)

    @JavascriptInterface
    fun refreshPackage()

    @JavascriptInterface
    fun inviteShare(url: String)

    @JavascriptInterface
    fun userEdit()

    @JavascriptInterface
    fun onEvent(event: String)

    @JavascriptInterface
    fun greet(uid: String)

    @JavascriptInterface
    fun messagePage()

    @JavascriptInterface
    fun autoGreet()

    @JavascriptInterface
    fun refreshBroadcastCard()

    @JavascriptInterface
    @Throws(JSONException::class)
    fun updateMyInfo(userInfo: String)

    @JavascriptInterface
    fun accessNotification()

    @JavascriptInterface
    fun gameCoinPay(params: String)

    @JavascriptInterface
    fun qqPay(orderNo: String)

    @JavascriptInterface
    fun toPay(orderNo: String)

    @JavascriptInterface
    fun onShare()

    @JavascriptInterface
    fun setShareData(shareInfo: String)

    @JavascriptInterface
    fun successClose()

    @JavascriptInterface
    fun openBrowserWithUrl(url: String)

    @JavascriptInterface
    fun uploadRecord()

    @JavascriptInterface
    fun onEffectPreview(effectInfo: String)

    @JavascriptInterface
    fun showSuperSign()

    @JavascriptInterface
    fun superSign()

    /**
     * Declares the same checked JSONException as updateMyInfo, and these two are the only bridge
     * methods that declare an exception.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun startValbeDorOrder(money: String)

    @JavascriptInterface
    fun alipay(payId: String)

    /**
     * Takes a Boolean, the only parameter here that is not a String, so the page should pass a
     * JavaScript boolean.
     */
    @JavascriptInterface
    fun appearsOnGiftBroadcast(checked: Boolean)

    @JavascriptInterface
    fun goSetProfile()

    @JavascriptInterface
    fun needLogin()

    @JavascriptInterface
    fun aUGF5WithPrivateMsg(money: String)

    @JavascriptInterface
    fun bindAUGF5()

    @JavascriptInterface
    fun wUGF5WithPrivateMsg(money: String)

    @JavascriptInterface
    fun toWeiXinAuthorize()

    @JavascriptInterface
    fun toWeiXinBindPublic()
}
