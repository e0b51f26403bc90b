/*
 * Turns the bridge calls of DefaultJsBridgeListener into open no-op methods. A host subclasses it
 * and overrides only the on* methods it needs. Any bridge call not overridden here keeps the base
 * listener's behaviour.
 */
package com.zenlemex.chatapp.common.jsbridge

import com.lormedex.calridex.common.jsbridge.DefaultJsBridgeListener
import com.lormedex.calridex.common.share.ShareEntity

/**
 * The listener of the full web screen: the bridge's calls under the screen's own names, and a host
 * overrides only those it handles.
 */
open class JsBridgeAdapter : DefaultJsBridgeListener() {

    open fun onShareData(shareData: ShareEntity) {}
    open fun onShareRequested() {}
    open fun onTitleChanged(title: String, url: String) {}
    open fun onSetResult(code: Int) {}
    open fun onClose() {}
    open fun onTitleSet(title: String) {}
    /**
     * No override below routes to these two, so only code that calls them directly reaches them.
     */
    open fun onAutoPickupRequested() {}
    open fun onSayHello(uid: String) {}
    open fun onPageEvent(code: Int) {}
    open fun onPageInfo(canBack: Boolean, pageInfo: String?, params: String?) {}

    /**
     * Each override passes its arguments through unchanged under another name. showMessage's id
     * arrives as onSetResult's code, showError's title as onTitleSet's, and setShareChannel's
     * channel as onPageEvent's code. onShareResult's success, type and entity arrive as
     * onPageInfo's canBack, pageInfo and params.
     */
    override fun shareWith(shareData: ShareEntity) = onShareData(shareData)
    override fun notifyShareSuccess() = onShareRequested()
    override fun setTitleAndUrl(title: String, url: String) = onTitleChanged(title, url)
    override fun showMessage(messageId: Int) = onSetResult(messageId)
    override fun dismissDialog() = onClose()
    override fun showError(title: String) = onTitleSet(title)
    override fun setShareChannel(channel: Int) = onPageEvent(channel)
    override fun onShareResult(success: Boolean, type: String?, entity: String?) = onPageInfo(success, type, entity)
}
