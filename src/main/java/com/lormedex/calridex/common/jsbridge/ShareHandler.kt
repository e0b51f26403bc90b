/*
 * Holds the content to share and shows a SocialShareDialog built from it, then routes activity
 * results to the last dialog shown. Share data must be set before either show method is called,
 * because with no data both show methods do nothing.
 */
package com.lormedex.calridex.common.jsbridge

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.lormedex.calridex.common.share.ShareEntity
import com.lormedex.calridex.common.share.SocialShareDialog

internal open class ShareHandler {
    private var shareData: ShareEntity? = null
    private var shareDialog: SocialShareDialog? = null

    /**
     * Stores the entity by reference and fills link only when it is null, so the caller's own
     * object is changed. For example, a null link with url "page" becomes "page", while an
     * existing link is kept.
     */
    fun setShareDataWithUrl(shareData: ShareEntity, url: String) {
        this.shareData = shareData
        if (this.shareData?.link == null) {
            this.shareData?.link = url
        }
    }

    fun setShareData(shareData: ShareEntity) {
        this.shareData = shareData
    }

    /**
     * Same body as showSocialShareDialog; each call replaces shareDialog with a new instance.
     */
    fun showShareDialog(activity: FragmentActivity) {
        shareData?.let {
            shareDialog = SocialShareDialog.newInstance(it, null, false, false, "")
            shareDialog!!.show(activity.supportFragmentManager, "SocialShareDialog")
        }
    }

    fun showSocialShareDialog(activity: FragmentActivity) {
        shareData?.let {
            shareDialog = SocialShareDialog.newInstance(it, null, false, false, "")
            shareDialog!!.show(activity.supportFragmentManager, "SocialShareDialog")
        }
    }

    /**
     * Reaches only the most recently shown dialog, and does nothing if no dialog has been shown.
     */
    fun forwardActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        shareDialog?.onActivityResult(requestCode, resultCode, intent)
    }
}
