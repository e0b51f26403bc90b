/*
 * Shares a ShareEntity to QQ Zone in the same way as QQShare: it uses the inherited image when
 * that is non-null and the web card otherwise. Callbacks go through ShareListenerAdapter and
 * report platform code 5.
 */
package com.zenlemex.chatapp.common.share

import android.app.Activity

import com.lormedex.user.oauth.isQqInstalled
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * qq空间
 */
class QZoneShare(
    private val activity: Activity,
    private val umShareAPI: UMShareAPI,
    shareData: ShareEntity
) : ShareContent(shareData) {
    override fun startShare(listener: ShareListener?) {
        if (image == null) {
            ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(ShareListenerAdapter(listener))
                .withMedia(web)
                .share()
        } else {
            ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(ShareListenerAdapter(listener))
                .withMedia(image)
                .share()
        }
    }

    /**
     * Uses the QQ install check, so QZone is offered exactly when QQ is.
     */
    override fun isAvailable() = activity.isQqInstalled(umShareAPI)
}
