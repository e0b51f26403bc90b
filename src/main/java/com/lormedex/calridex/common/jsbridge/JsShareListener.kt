/*
 * Callback set through which the share flow reports messages, progress, errors and results, and
 * receives the data to share or a URL to open.
 */
package com.lormedex.calridex.common.jsbridge

import com.lormedex.calridex.common.share.ShareEntity

interface JsShareListener {
    fun showMessage(resId: Int)

    fun dismissDialog()

    fun showError(errorMsg: String)

    fun setProgress(progress: Int)

    fun setTitleAndUrl(title: String, url: String)

    fun shareWith(shareData: ShareEntity)

    fun setShareChannel(channel: Int)

    fun onShareResult(success: Boolean, message: String?, channel: String?)

    fun openUrl(url: String)

    fun notifyShareSuccess()
}
