package com.lormedex.calridex.common.jsbridge

import com.d.a.j

/**
 * num is only logged; the coin refresh itself does not take it as an argument.
 */
internal class RefreshCoinAction(private val jsBridge: UrlFragment.UrlJsBridge, private val num: String) : () -> Unit  {
    override fun invoke()
            = perform()

    fun perform() {
        j.b("h5 refreshCoin :$num")
        jsBridge.urlFragment.refreshCoin()
    }
}
