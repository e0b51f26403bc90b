/*
 * Entry point for sharing one ShareEntity to QQ, QZone, WeChat, WeChat Moments or Weibo. Each
 * share method checks its channel's availability. If the channel is unavailable, it calls
 * onFailure with the platform code and returns false; otherwise it starts the share and returns
 * true. Channels are created lazily and then reused, and all of them hold the same ShareEntity and
 * UMShareAPI. The host Activity must pass its onActivityResult through forwardActivityResult and
 * call release when finished.
 */
package com.zenlemex.chatapp.common.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap

import com.zenlemex.chatpay.common.share.WeChatCircleShare
import com.umeng.socialize.UMShareAPI

class ShareManager(
    private val activity: Activity,
    shareData: ShareEntity,
    shareMiniApp: LiveMiniAppBean?
) {

    /**
     * One UMShareAPI per manager, shared by every channel and used for result forwarding and
     * release.
     */
    private val shareApi = UMShareAPI.get(activity)

    private var shareData = shareData

    private var miniAppBean = shareMiniApp

    /**
     * Cuts the link at the first "&clickSource" and then appends the new value. For example,
     * "p?a=1&clickSource=x" with event "menu" becomes "p?a=1&clickSource=menu". This changes the
     * shared entity, so later reads of its link by any channel see the new value.
     */
    fun appendClickSource(event: String) {
        if(shareData.link.contains("&clickSource")){
            val index = shareData.link.indexOf("&clickSource")
            shareData.link = shareData.link.substring(0,index)
        }
        shareData.link = shareData.link + "&clickSource=" + event
    }

    /**
     * Stores the bitmap on the same entity object that the channels hold.
     */
    fun setThumbBitmap(bitmap: Bitmap) {
        shareData.bitmap = bitmap
    }

    /**
     * Each channel is built on first use and receives this ShareEntity instance itself, not a
     * copy.
     */
    private val qq by lazy {
        QQShare(activity, shareApi, shareData)
    }
    private val qzone by lazy {
        QZoneShare(activity, shareApi, shareData)
    }
    private val weChat by lazy {
        WeixinShare(activity, shareApi, shareData)
    }
    private val weChatCycle by lazy {
        WeChatCircleShare(activity, shareApi, shareData)
    }
    private val sina by lazy {
        SinaShare(activity, shareApi, shareData)
    }
    private val miniApp by lazy {
        // The !! holds because shareWeChat reaches miniApp only after checking that miniAppBean is
        // non-null and enabled.
        WeChatMinAppShare(activity, shareApi, shareData, miniAppBean!!)
    }

    fun shareQq(listener: ShareListener?): Boolean {
        if (!qq.isAvailable()) {
            listener?.onFailure(4)
            return false
        }
        qq.startShare(listener)
        return true
    }

    fun shareQZone(listener: ShareListener?): Boolean {
        if (!qzone.isAvailable()) {
            listener?.onFailure(5)
            return false
        }
        qzone.startShare(listener)
        return true
    }

    fun shareWeChat(listener: ShareListener?): Boolean {
        if (!weChat.isAvailable()) {
            listener?.onFailure(1)
            return false
        }
        // An enabled mini-app config replaces the plain WeChat link share, but availability is
        // still decided by weChat's install check.
        if (miniAppBean != null && miniAppBean!!.enabled) {
            miniApp.startShare(listener)
        } else {
            weChat.startShare(listener)
        }
        return true
    }

    fun shareWeChatCircle(listener: ShareListener?): Boolean {
        if (!weChatCycle.isAvailable()) {
            listener?.onFailure(2)
            return false
        }
        weChatCycle.startShare(listener)
        return true
    }

    fun shareSina(listener: ShareListener?): Boolean {
        if (!sina.isAvailable()) {
            listener?.onFailure(3)
            return false
        }
        sina.startShare(listener)
        return true
    }

    /**
     * 友盟的activityResult
     */
    fun forwardActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passes the Activity result unchanged to the shared UMShareAPI.
        shareApi.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 使用完毕在退出的时候调用
     */
    fun release() {
        // Releases the shared UMShareAPI; the lazily built channels still keep their reference to
        // it.
        shareApi.release()
    }
}
