/*
 * When invoked, it passes the title and URL captured at creation to the fragment's share listener;
 * it is skipped if no listener is set.
 */
package com.lormedex.calridex.common.jsbridge

internal class OpenPageAction(private val jsBridge: UrlFragment.UrlJsBridge, private val title: String, private val url: String) : () -> Unit  {
    override fun invoke()
        = perform()

    fun perform() {
        val shareListener = jsBridge.urlFragment.shareListener
        shareListener?.setTitleAndUrl(title, url)
    }
}
