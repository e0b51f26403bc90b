/*
 * Shares a ShareEntity to WeChat as a mini-program card. ShareManager uses it in place of
 * WeixinShare when the LiveMiniAppBean is enabled. The card combines the entity's link, title,
 * content and thumbnail with the bean's path and mpId.
 */
package com.zenlemex.chatapp.common.share

import android.app.Activity

import com.lormedex.user.oauth.isWeChatInstalled
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMMin

import tv.zenlemex.core.util.UIUtils

/**
 * 微信小程序
 */
class WeChatMinAppShare(
    private val activity: Activity,
    private val umShareAPI: UMShareAPI,
    shareData: ShareEntity,
    shareMiniApp: LiveMiniAppBean
) : ShareContent(shareData) {

    /**
     * Built once on the first share, so entity fields changed after that do not appear in later
     * shares.
     */
    private val miniApp: UMMin by lazy {
        UMMin(shareData.link).apply {
            setThumb(ShareHelper.createThumb(UIUtils.getContext(), shareData))
            setTitle(shareData.title)
            setDescription(shareData.content)
            setPath(shareMiniApp.path)
            setUserName(shareMiniApp.mpId)
        }
    }

    override fun startShare(listener: ShareListener?) {
        ShareAction(activity).withMedia(miniApp).setPlatform(SHARE_MEDIA.WEIXIN)
            .setCallback(ShareListenerAdapter(listener)).share()
    }

    /**
     * Uses the WeChat install check, although ShareManager consults weChat's check instead before
     * calling this channel.
     */
    override fun isAvailable() = activity.isWeChatInstalled(umShareAPI)
}
