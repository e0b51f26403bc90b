/*
 * Wraps another JsBridgeApi and forwards every bridge call to it unchanged, passing each argument
 * through and returning the getCameraStatus string as it comes back. Registering this wrapper with
 * a WebView, instead of the real implementation, means the page can reach only the methods
 * declared here, even if the wrapped object's class has other public annotated methods. The
 * wrapper does no thread switch, validation or error handling. The delegate therefore runs on
 * whatever thread the WebView uses for the bridge call, and any exception it throws reaches that
 * call.
 */
package com.lormedex.calridex.common.jsbridge

import android.webkit.JavascriptInterface

import org.json.JSONException

/**
 * 代理模式
 *
 */
internal class JsBridgeDelegate(private val delegate: JsBridgeApi) : JsBridgeApi {

    @JavascriptInterface
    override fun goBack() {
        // The forwarding methods keep no state, so a page that calls twice makes the delegate run
        // twice; any de-duplication has to happen in the delegate.
        delegate.goBack()
    }

    @JavascriptInterface
    override fun goPersonInfo(uid: String) {
        delegate.goPersonInfo(uid)
    }

    @JavascriptInterface
    override fun goComments() {
        delegate.goComments()
    }

    @JavascriptInterface
    override fun goPublish() {
        delegate.goPublish()
    }

    @JavascriptInterface
    override fun changeMenuButton(title: String, url: String) {
        delegate.changeMenuButton(title, url)
    }

    @JavascriptInterface
    override fun customerService() {
        delegate.customerService()
    }

    @JavascriptInterface
    override fun jumpFamilyDetail(fid: String) {
        delegate.jumpFamilyDetail(fid)
    }

    @JavascriptInterface
    override fun jumpFamilySquare() {
        delegate.jumpFamilySquare()
    }

    @JavascriptInterface
    override fun jumpMFAuth() {
        delegate.jumpMFAuth()
    }

    @JavascriptInterface
    override fun jumpMFList() {
        delegate.jumpMFList()
    }

    @JavascriptInterface
    override fun roomDetail(rid: String) {
        delegate.roomDetail(rid)
    }

    @JavascriptInterface
    override fun showRechargeDialog() {
        delegate.showRechargeDialog()
    }

    @JavascriptInterface
    override fun toUrl(url: String) {
        delegate.toUrl(url)
    }

    @JavascriptInterface
    override fun toBrowserDownload(url: String) {
        delegate.toBrowserDownload(url)
    }

    @JavascriptInterface
    override fun userDetail(uid: String) {
        delegate.userDetail(uid)
    }

    @JavascriptInterface
    override fun feedback() {
        delegate.feedback()
    }

    /**
     * The page receives this value as the result of its call, so the script waits until the
     * delegate returns.
     */
    @JavascriptInterface
    override fun getCameraStatus(): String {
        return delegate.getCameraStatus()
    }

    @JavascriptInterface
    override fun mountPreview(userInfo: String) {
        delegate.mountPreview(userInfo)
    }

    @JavascriptInterface
    override fun refreshCoin(num: String) {
        delegate.refreshCoin(num)
    }

    @JavascriptInterface
    override fun buyVip(pay: String, level: String) {
        delegate.buyVip(pay, level)
    }

    @JavascriptInterface
    override fun refreshPackage() {
        delegate.refreshPackage()
    }

    @JavascriptInterface
    override fun inviteShare(url: String) {
        delegate.inviteShare(url)
    }

    @JavascriptInterface
    override fun userEdit() {
        delegate.userEdit()
    }

    @JavascriptInterface
    override fun onEvent(event: String) {
        delegate.onEvent(event)
    }

    @JavascriptInterface
    override fun greet(uid: String) {
        delegate.greet(uid)
    }

    @JavascriptInterface
    override fun messagePage() {
        delegate.messagePage()
    }

    @JavascriptInterface
    override fun autoGreet() {
        delegate.autoGreet()
    }

    @JavascriptInterface
    override fun refreshBroadcastCard() {
        delegate.refreshBroadcastCard()
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    override fun updateMyInfo(userInfo: String) {
        delegate.updateMyInfo(userInfo)
    }

    @JavascriptInterface
    override fun accessNotification() {
        delegate.accessNotification()
    }

    @JavascriptInterface
    override fun gameCoinPay(params: String) {
        delegate.gameCoinPay(params)
    }

    @JavascriptInterface
    override fun qqPay(orderNo: String) {
        delegate.qqPay(orderNo)
    }

    @JavascriptInterface
    override fun toPay(orderNo: String) {
        delegate.toPay(orderNo)
    }

    @JavascriptInterface
    override fun onShare() {
        delegate.onShare()
    }

    @JavascriptInterface
    override fun setShareData(shareInfo: String) {
        delegate.setShareData(shareInfo)
    }

    @JavascriptInterface
    override fun successClose() {
        delegate.successClose()
    }

    @JavascriptInterface
    override fun openBrowserWithUrl(url: String) {
        delegate.openBrowserWithUrl(url)
    }

    @JavascriptInterface
    override fun uploadRecord() {
        delegate.uploadRecord()
    }

    @JavascriptInterface
    override fun onEffectPreview(effectInfo: String) {
        delegate.onEffectPreview(effectInfo)
    }

    @JavascriptInterface
    override fun showSuperSign() {
        delegate.showSuperSign()
    }

    @JavascriptInterface
    override fun superSign() {
        delegate.superSign()
    }

    /**
     * JSONException passes through here in the same way as for updateMyInfo, and nothing inspects
     * money before it is handed on.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    override fun startValbeDorOrder(money: String) {
        delegate.startValbeDorOrder(money)
    }

    @JavascriptInterface
    override fun alipay(payId: String) {
        delegate.alipay(payId)
    }

    /**
     * The Boolean is forwarded exactly as converted from the page's JavaScript value.
     */
    @JavascriptInterface
    override fun appearsOnGiftBroadcast(checked: Boolean) {
        delegate.appearsOnGiftBroadcast(checked)
    }

    @JavascriptInterface
    override fun goSetProfile() {
        delegate.goSetProfile()
    }

    @JavascriptInterface
    override fun needLogin() {
        delegate.needLogin()
    }

    @JavascriptInterface
    override fun aUGF5WithPrivateMsg(money: String) {
        delegate.aUGF5WithPrivateMsg(money)
    }

    @JavascriptInterface
    override fun bindAUGF5() {
        delegate.bindAUGF5()
    }

    @JavascriptInterface
    override fun wUGF5WithPrivateMsg(money: String) {
        delegate.wUGF5WithPrivateMsg(money)
    }

    @JavascriptInterface
    override fun toWeiXinAuthorize() {
        delegate.toWeiXinAuthorize()
    }

    @JavascriptInterface
    override fun toWeiXinBindPublic() {
        delegate.toWeiXinBindPublic()
    }
}
