/*
 * Shares a WeChat mini program through Umeng's ShareAction. The link, title and content come from
 * the share entity, and the path and mpId come from the mini-program bean. The UMMin media is
 * built lazily on the first startShare call, with a thumbnail from ShareHelper.createShareImage,
 * and the same instance is reused on later calls. Availability depends only on the
 * isWeChatInstalled check.
 */
package com.lormedex.calridex.common.share

import android.app.Activity
import com.lormedex.calridex.live.model.LiveMiniAppBean
import com.lormedex.user.oauth.isWeChatInstalled
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMMin
import tv.zenlemex.core.util.UIUtils

/**
 * 微信小程序分享
 */
class MiniAppShare(private val activity: Activity,
                   private val umShareAPI: UMShareAPI,
                   shareData: ShareEntity,
                   shareMiniApp: LiveMiniAppBean) : BaseShare(shareData) {
    private val miniApp: UMMin by lazy {
        UMMin(shareData.link).apply {
            val context = UIUtils.getContext()
            setThumb(ShareHelper.createShareImage(context, shareData))
            setTitle(shareData.title)
            setDescription(shareData.content)
            path = shareMiniApp.path
            userName = shareMiniApp.mpId
        }
    }

    override fun isAvailable() = activity.isWeChatInstalled(umShareAPI)

    override fun startShare(callback: ShareCallback?) {
        ShareAction(activity).withMedia(miniApp)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(ShareResultListener(callback))
                .share()
    }
}
