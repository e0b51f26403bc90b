package com.zenlemex.chatapp.common.jsbridge

import com.zenlemex.chatapp.common.share.ShareEntity

/**
 * A [JsCallback] for pages shown over another screen (the live room, the main tabs), which only
 * follow the user's coins, backpack and the page state.
 */
abstract class JsBridgeCallback : JsCallback {

    abstract fun onCoinChanged(coinCount: Int)
    abstract fun onRefreshBackpack(result: Int)
    abstract fun refreshCoin(coinText: String)
    abstract fun onWebResult(isEool: Boolean, version: String?, source: String?)
    abstract fun onStateChanged(result: Int)

    override fun onPageLoaded(success: Boolean, language: String?, url: String?) = onWebResult(success, language, url)
    override fun onClose() {}
    override fun onShare(shareData: ShareEntity) {}
    override fun onCode(code: Int) = onStateChanged(code)
    override fun onUid(uid: String) {}
    override fun onLink(title: String, url: String) {}
    override fun onCount(count: Int) = onCoinChanged(count)
    override fun onTitle(title: String) {}
    override fun onLevel(level: Int) = onRefreshBackpack(level)
    override fun onCoin(coin: String) = refreshCoin(coin)
    override fun onRefresh() = onRefreshBackpack(0)
    override fun onRetry() {}
}
