/*
 * Handles a page's refreshCoin call by logging the reported number and having the fragment fetch
 * the user's coins again.
 */
package com.lormedex.calridex.common.jsbridge

import com.orhanobut.logger.Logger

internal class RefreshCoinAction(private val jsBridge: UrlFragment.UrlJsBridge, private val num: String) : () -> Unit  {
    override fun invoke()
            = perform()

    fun perform() {
        Logger.e("h5 refreshCoin :$num")
        jsBridge.urlFragment.fetchUserCoin()
    }
}
