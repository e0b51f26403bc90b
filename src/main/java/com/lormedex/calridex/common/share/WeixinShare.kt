/*
 * Shares to a WeChat chat through Umeng's ShareAction on the WEIXIN platform, and is offered only
 * when the isWeChatInstalled check passes. As in the Moments share, the inherited image is sent
 * when present and the web media otherwise. The optional callback is wrapped in a
 * ShareResultListener.
 */
package com.lormedex.calridex.common.share

import android.app.Activity
import com.lormedex.user.oauth.isWeChatInstalled
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 微信分享
 */
class WeixinShare(private val activity: Activity,
                  private val umShareAPI: UMShareAPI,
                  shareData: ShareEntity) : BaseShare(shareData) {


    override fun isAvailable(): Boolean = activity.isWeChatInstalled(umShareAPI)

    override fun startShare(callback: ShareCallback?) {
        if (image == null) {
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(ShareResultListener(callback))
                    .withMedia(web)
                    .share()
        } else {
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(ShareResultListener(callback))
                    .withMedia(image)
                    .share()
        }
    }
}
