/*
 * Abstract listener that makes every host handle five bridge calls. Each override below hands its
 * value on unchanged to one abstract method; every other bridge call stays with
 * DefaultJsBridgeListener.
 */
package com.zenlemex.chatapp.common.jsbridge

import com.lormedex.calridex.common.jsbridge.DefaultJsBridgeListener

/**
 * The listener of pages shown over another screen (the live room's full web dialog, the main tabs), which only
 * follow the user's coins, backpack and the page state: the bridge's calls under the screens' own names.
 */
abstract class JsBridgeCallback : DefaultJsBridgeListener() {

    abstract fun onCoinChanged(coinCount: Int)
    abstract fun onRefreshBackpack(result: Int)
    abstract fun refreshCoin(coinText: String)
    abstract fun onWebResult(isEool: Boolean, version: String?, source: String?)
    abstract fun onStateChanged(result: Int)

    /**
     * setProgress's number becomes the coin count, setShareChannel's channel the backpack result,
     * openUrl's string the coin text, and showMessage's id the state.
     */
    override fun setProgress(progress: Int) = onCoinChanged(progress)
    override fun setShareChannel(channel: Int) = onRefreshBackpack(channel)
    override fun openUrl(coin: String) = refreshCoin(coin)
    override fun onShareResult(success: Boolean, type: String?, entity: String?) = onWebResult(success, type, entity)
    override fun showMessage(messageId: Int) = onStateChanged(messageId)
}
