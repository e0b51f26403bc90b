/*
 * Shares to WeChat Moments through Umeng's ShareAction on the WEIXIN_CIRCLE platform, and is
 * offered only when the isWeChatInstalled check passes. startShare sends the image inherited from
 * BaseShare when there is one, and the web media otherwise. Both paths wrap the optional callback
 * in a ShareResultListener.
 */
package com.lormedex.calridex.common.share

import android.app.Activity
import com.lormedex.user.oauth.isWeChatInstalled
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 微信朋友圈分享
 */
class WeixinCircleShare(private val activity: Activity,
                        private val umShareAPI: UMShareAPI,
                        shareData: ShareEntity) : BaseShare(shareData) {
    override fun isAvailable(): Boolean = activity.isWeChatInstalled(umShareAPI)

    override fun startShare(callback: ShareCallback?) {
        // A non-null image takes precedence over the web link.
        if (image == null) {
            ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(ShareResultListener(callback))
                    .withMedia(web)
                    .share()
        } else {
            ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(ShareResultListener(callback))
                    .withMedia(image)
                    .share()
        }
    }
}
