/*
 * When invoked, it logs a go-back event and asks the fragment's share listener, if there is one,
 * to dismiss its dialog.
 */
package com.lormedex.calridex.common.jsbridge

import com.orhanobut.logger.Logger

internal class GoBackAction(private val jsBridge: UrlFragment.UrlJsBridge) : () -> Unit  {
    override fun invoke()
            = perform()

    fun perform() {
        Logger.e("goBack 了")
        val shareListener = jsBridge.urlFragment.shareListener
        shareListener?.dismissDialog()
    }
}
