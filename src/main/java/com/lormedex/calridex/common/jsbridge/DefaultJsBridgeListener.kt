/*
 * Implements every JsShareListener callback as a no-op, so a web view can be wired to the share
 * bridge without handling events. Being open, it lets subclasses override only the callbacks they
 * need.
 */
package com.lormedex.calridex.common.jsbridge

import com.lormedex.calridex.common.share.ShareEntity

/**
 * Do nothing for js calls.
 *
 * Useful for webview that need no implementation of [JsShareListener].
 */
open class DefaultJsBridgeListener : JsShareListener {

    override fun notifyShareSuccess() {
        // nothing to do here
    }
    override fun showMessage(messageId: Int) {
        // nothing to do here
    }

    override fun shareWith(shareData: ShareEntity) {
        // nothing to do here
    }

    override fun openUrl(coin: String) {
        // nothing to do here
    }

    override fun setTitleAndUrl(title: String, url: String) {
        // nothing to do here
    }

    /**
     * Receives the share outcome with a nullable type and entity; overriding this is how a
     * subclass reacts to share results.
     */
    override fun onShareResult(success: Boolean, type: String?, entity: String?) {
        // nothing to do here
    }

    override fun dismissDialog() {
        // nothing to do here
    }

    override fun showError(title: String) {
        // nothing to do here
    }

    override fun setProgress(progress: Int) {
        // nothing to do here
    }

    override fun setShareChannel(channel: Int) {
        // nothing to do here
    }
}
