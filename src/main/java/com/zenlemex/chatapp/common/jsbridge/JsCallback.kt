package com.zenlemex.chatapp.common.jsbridge

import com.zenlemex.chatapp.common.share.ShareEntity

/**
 * What a page shown in [UrlFragment] reports to its host through the js bridge.
 */
interface JsCallback {
    fun onPageLoaded(success: Boolean, language: String?, url: String?)
    fun onClose()
    fun onShare(shareData: ShareEntity)
    fun onCode(code: Int)
    fun onUid(uid: String)
    fun onLink(title: String, url: String)
    fun onCount(count: Int)
    fun onTitle(title: String)
    fun onLevel(level: Int)
    fun onCoin(coin: String)
    fun onRefresh()
    fun onRetry()
}
