/*
 * Shares a ShareEntity to QQ through the Umeng ShareAction. It sends either the image or the web
 * card that it inherits from ShareContent. ShareManager calls isAvailable first and calls
 * startShare only when that returns true. SDK callbacks reach the listener through
 * ShareListenerAdapter, which reports them with platform code 4.
 */
package com.zenlemex.chatapp.common.share

import android.app.Activity

import com.lormedex.user.oauth.isQqInstalled
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * qq
 */
class QQShare(
    private val activity: Activity,
    private val umShareAPI: UMShareAPI,
    shareData: ShareEntity
) : ShareContent(shareData) {
    /**
     * A prepared image takes priority; the web link card is used only when image is null.
     */
    override fun startShare(listener: ShareListener?) {
        if (image == null) {
            ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QQ)
                .setCallback(ShareListenerAdapter(listener))
                .withMedia(web)
                .share()
        } else {
            ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QQ)
                .setCallback(ShareListenerAdapter(listener))
                .withMedia(image)
                .share()
        }
    }

    /**
     * Availability comes only from the QQ install check against the shared UMShareAPI. When it is
     * false, ShareManager calls onFailure(4) and does not share.
     */
    override fun isAvailable() = activity.isQqInstalled(umShareAPI)
}
