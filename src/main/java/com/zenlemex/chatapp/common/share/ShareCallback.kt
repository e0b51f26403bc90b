/*
 * Bridges ShareListener's callbacks to optional onShare* methods; each of the four forwards its
 * code unchanged.
 */
package com.zenlemex.chatapp.common.share

/**
 * A [ShareListener] whose callbacks are all optional: the share dialogs override the ones they use, either the
 * listener's own names or the onShare* ones that those forward to. A missing client already shows its tip, so
 * [onFailure] does nothing here.
 */
abstract class ShareCallback : ShareListener {
    override fun onFailure(code: Int) {}

    /**
     * Overriding onError, onStart, onResult or onCancel directly skips the matching onShare*
     * method, since the forward lives in these bodies.
     */
    override fun onError(code: Int, t: Throwable?) = onShareError(code, t)

    override fun onStart(code: Int) = onShareStart(code)

    override fun onResult(code: Int) = onShareSuccess(code)

    override fun onCancel(code: Int) = onShareCancel(code)

    open fun onShareError(code: Int, t: Throwable?) {}

    open fun onShareStart(code: Int) {}

    open fun onShareSuccess(code: Int) {}

    open fun onShareCancel(code: Int) {}
}
