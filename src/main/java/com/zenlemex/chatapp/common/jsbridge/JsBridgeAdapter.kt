package com.zenlemex.chatapp.common.jsbridge

import com.zenlemex.chatapp.common.share.ShareEntity

/**
 * A [JsCallback] for full web screens: each bridge call is handed on under the screen's own name,
 * and a host overrides only those it handles.
 */
open class JsBridgeAdapter : JsCallback {

    open fun onShareData(shareData: ShareEntity) {}
    open fun onShareRequested() {}
    open fun onTitleChanged(title: String, url: String) {}
    open fun onSetResult(code: Int) {}
    open fun onTitleSet(title: String) {}
    open fun onAutoPickupRequested() {}
    open fun onSayHello(uid: String) {}
    open fun onPageEvent(code: Int) {}
    open fun onPageInfo(canBack: Boolean, pageInfo: String?, params: String?) {}

    override fun onPageLoaded(success: Boolean, language: String?, url: String?) {}
    override fun onClose() {}
    override fun onShare(shareData: ShareEntity) = onShareData(shareData)
    override fun onCode(code: Int) = onSetResult(code)
    override fun onUid(uid: String) = onSayHello(uid)
    override fun onLink(title: String, url: String) = onTitleChanged(title, url)
    override fun onCount(count: Int) = onPageEvent(count)
    override fun onTitle(title: String) = onTitleSet(title)
    override fun onLevel(level: Int) {}
    override fun onCoin(coin: String) {}
    override fun onRefresh() = onAutoPickupRequested()
    override fun onRetry() = onShareRequested()
}
