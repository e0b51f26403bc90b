/*
 * Holds share data captured at creation and hands it to the fragment's share listener through
 * shareWith when invoked; it does nothing without a listener.
 */
package com.lormedex.calridex.common.jsbridge

import com.lormedex.calridex.common.share.ShareEntity

internal class ShareAction2(private val jsBridge: UrlFragment.UrlJsBridge, private val shareData : ShareEntity) : () -> Unit  {
    override fun invoke()
            = perform()

    fun perform() {
        val shareListener = jsBridge.urlFragment.shareListener
        shareListener?.shareWith(shareData)
    }
}
