/*
 * Shares content to WeChat Moments through the Umeng share SDK. It counts as available only when
 * WeChat is installed, which it checks through UMShareAPI. startShare builds one ShareAction for
 * the WEIXIN_CIRCLE platform and wraps the caller's listener in ShareListenerAdapter, so Umeng
 * callbacks reach that listener.
 */
package com.zenlemex.chatpay.common.share

import android.app.Activity
import com.lormedex.user.oauth.isWeChatInstalled
import com.zenlemex.chatapp.common.share.ShareContent
import com.zenlemex.chatapp.common.share.ShareEntity
import com.zenlemex.chatapp.common.share.ShareListener
import com.zenlemex.chatapp.common.share.ShareListenerAdapter
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class WeChatCircleShare(private val activity: Activity, private val umShareAPI: UMShareAPI, shareData: ShareEntity) :
        ShareContent(shareData) {

    override fun isAvailable(): Boolean = activity.isWeChatInstalled(umShareAPI)

    /**
     * listener may be null, and both branches pass it to ShareListenerAdapter unchanged.
     */
    override fun startShare(listener: ShareListener?) {
        // When image is set, the image is shared to WeChat Moments instead of web; only one
        // media item is sent per share.
        if(image == null) {
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(ShareListenerAdapter(listener))
                    .withMedia(web)
                    .share()
        } else {
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(ShareListenerAdapter(listener))
                    .withMedia(image)
                    .share()
        }
    }

}
