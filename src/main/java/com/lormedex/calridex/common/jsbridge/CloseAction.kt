/*
 * When invoked, it tells the URL fragment's share listener that sharing succeeded; it does nothing
 * if no listener is set.
 */
package com.lormedex.calridex.common.jsbridge

internal class CloseAction(private val jsBridge: UrlFragment.UrlJsBridge) : () -> Unit  {
    override fun invoke()
            = perform()

    fun perform() {
        val shareListener = jsBridge.urlFragment.shareListener
        shareListener?.notifyShareSuccess()
    }
}
