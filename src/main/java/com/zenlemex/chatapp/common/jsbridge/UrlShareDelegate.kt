package com.zenlemex.chatapp.common.jsbridge

import android.app.Activity
import android.content.Intent
import com.zenlemex.chatapp.common.share.ShareEntity

/**
 * Holds what a web page asks to share and shares it through the system share sheet.
 */
class UrlShareDelegate {

    private var shareData: ShareEntity? = null

    fun bindShareData(data: ShareEntity, url: String) {
        if (data.link.isNullOrEmpty()) data.link = url
        shareData = data
    }

    fun updateShareData(data: ShareEntity) {
        if (data.link.isNullOrEmpty()) data.link = shareData?.link
        shareData = data
    }

    /** The system share sheet reports no result, so nothing is left to handle here. */
    @Suppress("UNUSED_PARAMETER")
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    fun showShare(activity: Activity) = share(activity)

    fun share(activity: Activity) {
        val data = shareData ?: return
        val text = listOfNotNull(data.title, data.content, data.link).filter { it.isNotEmpty() }.joinToString("\n")
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, data.title)
            .putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, data.title))
    }
}
