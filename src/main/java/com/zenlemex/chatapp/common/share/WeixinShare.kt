/*
 * Shares a ShareEntity to WeChat through Umeng's ShareAction. Availability depends on whether
 * WeChat is installed, checked with the shared UMShareAPI. startShare sends either the image or
 * the web link to the WEIXIN platform, with the caller's listener wrapped in ShareListenerAdapter.
 */
package com.zenlemex.chatapp.common.share

import android.app.Activity
import com.lormedex.user.oauth.isWeChatInstalled
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class WeixinShare(
    private val activity: Activity,
    private val shareApi: UMShareAPI,
    shareData: ShareEntity
) : ShareContent(shareData) {

    override fun isAvailable(): Boolean {
        // Callers can check this before startShare, which does not check it again itself.
        return activity.isWeChatInstalled(shareApi)
    }

    override fun startShare(listener: ShareListener?) {
        // An image, when present, takes precedence: the web link is shared only when image is
        // null.
        if (image == null) {
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(ShareListenerAdapter(listener))
                .withMedia(web)
                .share();
        } else {
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(ShareListenerAdapter(listener))
                .withMedia(image)
                .share()
        }
    }

}
