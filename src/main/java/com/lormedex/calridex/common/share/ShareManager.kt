/*
 * Entry point for sharing: one UMShareAPI per activity, one lazily created channel per platform,
 * and one public method per platform that either reports an auth error code or starts the share.
 * Every channel receives the same ShareEntity reference, so link changes made here reach a channel
 * only until it builds its cached web card.
 */
package com.lormedex.calridex.common.share

import android.app.Activity
import android.content.Intent
import com.lormedex.calridex.live.model.LiveMiniAppBean
import com.umeng.socialize.UMShareAPI

/**
 * 分享管理器
 */
class ShareManager(
    private val activity: Activity,
    private var shareData: ShareEntity,
    private var shareMiniApp: LiveMiniAppBean?
) {

    private val shareApi: UMShareAPI = UMShareAPI.get(activity)

    /**
     * Channels are created only on first use and keep their own cached media from then on.
     */
    private val qqShareLazy: Lazy<QQShare> = lazy { QQShare(activity, shareApi, this.shareData) }
    private val qzoneShareLazy: Lazy<QZoneShare> = lazy { QZoneShare(activity, shareApi, this.shareData) }
    private val wechatShareLazy: Lazy<WeixinShare> = lazy { WeixinShare(activity, shareApi, this.shareData) }
    private val wechatCircleShareLazy: Lazy<WeixinCircleShare> =
            lazy { WeixinCircleShare(activity, shareApi, this.shareData) }
    private val sinaShareLazy: Lazy<SinaShare> = lazy { SinaShare(activity, shareApi, this.shareData) }
    /**
     * The !! is reached only from shareWeChat, after shareMiniApp has been checked for null.
     */
    private val miniAppShareLazy: Lazy<MiniAppShare> =  lazy { MiniAppShare(activity, shareApi, this.shareData, this.shareMiniApp!!) }

    /**
     * Replaces an existing clickSource suffix: link "p?a=1&clickSource=old" with event "feed"
     * becomes "p?a=1&clickSource=feed". Everything after the first "&clickSource" is dropped. Call
     * this before the first share, because cached web cards keep the link they were built with.
     */
    fun addClickSource(event: String) {
        if(shareData.link.contains("&clickSource")){
            val index = shareData.link.indexOf("&clickSource")
            shareData.link = shareData.link.substring(0, index)
        }
        shareData.link = shareData.link+"&clickSource="+event;
    }

    /**
     * True means only that the share was handed to the SDK; the outcome arrives through the
     * callback. The codes 4, 5, 1, 2 and 3 in these methods match ShareHelper.getShareCode.
     */
    fun shareQq(callback: ShareCallback?): Boolean {
        if (!qq.isAvailable()) {
            callback?.onAuthError(4)
            return false
        }
        qq.startShare(callback)
        return true
    }

    fun shareQzone(callback: ShareCallback?): Boolean {
        if (!qzone.isAvailable()) {
            callback?.onAuthError(5)
            return false
        }
        qzone.startShare(callback)
        return true
    }

    fun shareWeChat(callback: ShareCallback?): Boolean {
        if (!weChat.isAvailable()) {
            callback?.onAuthError(1)
            return false
        }
        // The mini-app route still requires the WeChat channel to be available.
        if(shareMiniApp != null && shareMiniApp!!.use){
            miniApp.startShare(callback)
        }else {
            weChat.startShare(callback)
        }
        return true
    }

    fun shareWeChatCircle(callback: ShareCallback?): Boolean {
        if (!weChatCycle.isAvailable()) {
            callback?.onAuthError(2)
            return false
        }
        weChatCycle.startShare(callback)
        return true
    }

    fun shareSina(callback: ShareCallback?): Boolean {
        if (!sina.isAvailable()) {
            callback?.onAuthError(3)
            return false
        }
        sina.startShare(callback)
        return true
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        shareApi.onActivityResult(requestCode, resultCode, data)
    }

    fun release() {
        shareApi.release()
    }

    private val qq: QQShare
        get() = qqShareLazy.value

    private val qzone: QZoneShare
        get() = qzoneShareLazy.value

    private val weChat: WeixinShare
        get() = wechatShareLazy.value

    private val weChatCycle: WeixinCircleShare
        get() = wechatCircleShareLazy.value

    private val sina: SinaShare
        get() = sinaShareLazy.value

    private val miniApp: MiniAppShare
        get() = miniAppShareLazy.value
}
