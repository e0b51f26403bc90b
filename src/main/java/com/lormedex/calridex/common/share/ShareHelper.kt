/*
 * Helpers for the share package: fill missing entity fields, pick the card thumbnail and map
 * platforms to the integer codes used in callbacks.
 */
package com.lormedex.calridex.common.share

import android.content.Context
import android.text.TextUtils
import com.lormedex.calridex.R
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import tv.zenlemex.core.util.UIUtils

internal object ShareHelper {

    private const val helpUrl = "http://www.liveapp.example/help/app"

    fun applyDefaults(entity: ShareEntity): ShareEntity {
        return fillDefaults(entity)
    }

    /**
     * Mutates the entity in place and returns that same object, so every holder of the reference
     * sees the defaults. An empty title becomes the app name, empty content a fixed text, and an
     * empty link the helpUrl constant.
     */
    private fun fillDefaults(entity: ShareEntity): ShareEntity {
        if (TextUtils.isEmpty(entity.title)) {
            entity.title = UIUtils.getString(R.string.app_name)
        }
        if (TextUtils.isEmpty(entity.content)) {
            entity.content = "土豪都在围观的美女直播，你还不来！"
        }
        if (TextUtils.isEmpty(entity.link)) {
            entity.link = helpUrl
        }
        if (TextUtils.isEmpty(entity.imgLink)) {
            entity.imgLink = ""
        }
        return entity
    }

    /**
     * Falls back to the bundled logo drawable when no image link is set.
     */
    fun createShareImage(context: Context, shareData: ShareEntity): UMImage {
        return if (TextUtils.isEmpty(shareData.imgLink)) {
            UMImage(context, R.drawable.icon_logo)
        } else {
            UMImage(context, shareData.imgLink)
        }
    }

    /**
     * Example: QZONE gives 5. Any platform outside these five throws IllegalArgumentException.
     */
    fun getShareCode(platform: SHARE_MEDIA): Int {
        return when (platform) {
            SHARE_MEDIA.WEIXIN -> 1
            SHARE_MEDIA.WEIXIN_CIRCLE -> 2
            SHARE_MEDIA.SINA -> 3
            SHARE_MEDIA.QQ -> 4
            SHARE_MEDIA.QZONE -> 5
            else -> throw IllegalArgumentException()
        }
    }
}
