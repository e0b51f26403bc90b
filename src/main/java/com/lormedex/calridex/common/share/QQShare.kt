/*
 * Shares to QQ through a ShareAction, gated on isQqInstalled with the shared API. startShare picks
 * its media from BaseShare's cached values, and ShareResultListener reports the outcome with
 * platform code 4.
 */
package com.lormedex.calridex.common.share

import android.app.Activity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.lormedex.user.oauth.isQqInstalled

internal class QQShare(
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
                .setPlatform(SHARE_MEDIA.QQ)
                .setCallback(ShareResultListener(callback))
                .withMedia(web)
                .share()
        } else {
            ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QQ)
                .setCallback(ShareResultListener(callback))
                .withMedia(image)
                .share()
        }
    }
}
