/*
 * Shares to Sina through a ShareAction, gated on configureSinaAuth; a bitmap is sent as an image,
 * otherwise the cached web card with a Sina-specific thumb and text.
 */
package com.lormedex.calridex.common.share

import android.app.Activity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.lormedex.user.oauth.configureSinaAuth

internal class SinaShare(
    private val activity: Activity,
    private val umShareAPI: UMShareAPI,
    shareData: ShareEntity
) : BaseShare(shareData) {

    override fun isAvailable(): Boolean {
        return activity.configureSinaAuth(umShareAPI)
    }

    override fun startShare(callback: ShareCallback?) {
        val image = this.image
        if (image == null) {
            // These calls change the cached web object itself: the thumb comes from imgLink, and
            // the description is content followed directly by link, so "Hi" and "p?a=1" give
            // "Hip?a=1". Both values are recomputed from shareData each time, so repeated calls
            // don't stack.
            web.setThumb(UMImage(activity, shareData.imgLink))
            web.setDescription(shareData.content + shareData.link)

            ShareAction(activity)
                .setPlatform(SHARE_MEDIA.SINA)
                .setCallback(ShareResultListener(callback))
                .withMedia(web)
                .share()
        } else {
            ShareAction(activity)
                .setPlatform(SHARE_MEDIA.SINA)
                .setCallback(ShareResultListener(callback))
                .withMedia(image)
                .share()
        }
    }
}
