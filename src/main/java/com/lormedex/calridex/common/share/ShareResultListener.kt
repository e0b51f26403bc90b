/*
 * Adapts UMShareListener to ShareCallback, translating each SHARE_MEDIA into its integer code
 * through ShareHelper.getShareCode; a null callback only skips forwarding.
 */
package com.lormedex.calridex.common.share

import com.orhanobut.logger.Logger
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

internal class ShareResultListener(private val callback: ShareCallback?) : UMShareListener {
    override fun onStart(platform: SHARE_MEDIA) {

        Logger.d("start share")
        callback?.onStart(ShareHelper.getShareCode(platform))
    }

    override fun onResult(platform: SHARE_MEDIA) {
        callback?.onResult(ShareHelper.getShareCode(platform))
    }

    override fun onCancel(platform: SHARE_MEDIA) {
        callback?.onCancel(ShareHelper.getShareCode(platform))
    }

    override fun onError(platform: SHARE_MEDIA, t: Throwable) {
        // Errors are logged first, with "null" as the message when the throwable has none.
        Logger.e(t, t.message?: "null")
        callback?.onError(ShareHelper.getShareCode(platform), t)
    }
}
