/*
 * On a page's refreshPackage callback, it logs the call and gives the fragment's current payType
 * to its share listener as the share channel, if a listener exists.
 */
package com.lormedex.calridex.common.jsbridge

import com.orhanobut.logger.Logger

internal class RefreshPackageAction(private val jsBridge: UrlFragment.UrlJsBridge) : () -> Unit  {
    override fun invoke()
        = perform()

    fun perform() {
        Logger.e("H5 回调refreshPackage 了")
        val shareListener = jsBridge.urlFragment.shareListener
        shareListener?.setShareChannel(jsBridge.urlFragment.payType)
    }
}
