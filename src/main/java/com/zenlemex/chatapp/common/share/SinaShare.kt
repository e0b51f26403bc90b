/*
 * Shares a ShareEntity to Weibo through ShareAction, and ShareListenerAdapter maps the callbacks
 * to platform code 3. Unlike QQShare, the web-card path fills in the card's thumbnail and
 * description from the entity just before sharing.
 */
package com.zenlemex.chatapp.common.share

import android.app.Activity

import com.lormedex.user.oauth.configureSinaAuth
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

/**
 * 微博
 */
class SinaShare(
    private val activity: Activity,
    private val umShareAPI: UMShareAPI,
    shareData: ShareEntity
) : ShareContent(shareData) {
    override fun startShare(listener: ShareListener?) {
        if (image == null) {
            // The thumbnail comes straight from imgLink, without the logo fallback that
            // createThumb applies.
            web.setThumb(UMImage(activity, shareData.imgLink))
            // Content and link are joined with no separator; for example, "Hi" and "a/b" give
            // "Hia/b".
            web.description = shareData.content + shareData.link
            ShareAction(activity)
                .setPlatform(SHARE_MEDIA.SINA)
                .setCallback(ShareListenerAdapter(listener))
                .withMedia(web)
                .share()
        } else {
            ShareAction(activity)
                .setPlatform(SHARE_MEDIA.SINA)
                .setCallback(ShareListenerAdapter(listener))
                .withMedia(image)
                .share()
        }
    }

    /**
     * Availability is whatever configureSinaAuth returns for this Activity and UMShareAPI.
     */
    override fun isAvailable() = activity.configureSinaAuth(umShareAPI)
}
