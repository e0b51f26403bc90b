/*
 * Shares to QZone through a ShareAction, also gated on isQqInstalled. startShare picks its media
 * from BaseShare's cached values, and ShareResultListener reports the outcome with platform code
 * 5.
 */
package com.lormedex.calridex.common.share

import android.app.Activity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.lormedex.user.oauth.isQqInstalled

internal class QZoneShare(
    private val activity: Activity,
    private val umShareAPI: UMShareAPI,
    shareData: ShareEntity
) : BaseShare(shareData) {

    override fun isAvailable(): Boolean {
        return activity.isQqInstalled(umShareAPI)
    }

    override fun startShare(callback: ShareCallback?) {
        // A present bitmap wins over the link card; only without one is the web card with link,
        // title, thumb and description sent.
        val image = this.image
        if (image == null) {
            ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(ShareResultListener(callback))
                .withMedia(web)
                .share()
        } else {
            ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(ShareResultListener(callback))
                .withMedia(image)
                .share()
        }
    }
}
