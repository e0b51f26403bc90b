package com.zenlemex.chatapp.common.share

import tv.zenlemex.core.log.Logger
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 自定义分享回调接口适配类
 */
class ShareListenerAdapter(private val listener: ShareListener?) : UMShareListener {
    /**
     * @desc 分享开始的回调
     * @param platform 平台类型
     */
    override fun onStart(platform: SHARE_MEDIA) {
        // Every callback maps the platform through platformCode, which throws for any platform
        // outside the five supported ones.
        Logger.debug( "start share")
        listener?.onStart(ShareHelper.platformCode(platform))
    }

    /**
     * @desc 分享成功的回调
     * @param platform 平台类型
     */
    override fun onResult(platform: SHARE_MEDIA) {
        listener?.onResult(ShareHelper.platformCode(platform))
    }


    /**
     * @desc 分享取消的回调
     * @param platform 平台类型
     */
    override fun onCancel(platform: SHARE_MEDIA) {
        listener?.onCancel(ShareHelper.platformCode(platform))
    }

    /**
     * @desc 分享失败的回调
     * @param platform 平台类型
     * @param t 错误原因
     */
    override fun onError(platform: SHARE_MEDIA, t: Throwable) {
        // Logs a fallback text when the throwable has no message, then forwards the error even if
        // no listener is set.
        Logger.error(t, t.message ?: "null")
        listener?.onError(ShareHelper.platformCode(platform), t)
    }
}
