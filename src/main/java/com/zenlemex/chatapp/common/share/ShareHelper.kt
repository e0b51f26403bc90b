/*
 * Shared helpers for the share channels. They fill blank ShareEntity fields with fallbacks, build
 * the thumbnail image, and map Umeng platforms to the numeric codes used by ShareListener
 * callbacks and by ShareManager's onFailure calls. applyDefaults changes the passed entity in
 * place and returns that same object, so callers may ignore the return value or chain on it.
 */
package com.zenlemex.chatapp.common.share

import android.content.Context
import android.text.TextUtils

import com.umeng.R
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import tv.zenlemex.core.util.UIUtils

object ShareHelper {
    /**
     * Fallback link that applyDefaults writes when the entity's link is empty.
     */
    private const val defaultLink = "http://www.liveapp.example/help/app"

    /**
     * 分享header：title\tag->应用名称\appName
     * 分享内容：content\tag->期待您的光顾
     * 分享的链接：link\tag->默认链接
     * 分享的图标：imgLink\tag->空
     */
    fun withDefaults(shareData: ShareEntity) = applyDefaults(shareData)

    private fun applyDefaults(shareData: ShareEntity): ShareEntity {
        with(shareData) {
            // TextUtils.isEmpty is true for both null and "", so either case takes the fallback.
            if (TextUtils.isEmpty(title)) {
                title = UIUtils.getString(R.string.app_name)
            }
            if (TextUtils.isEmpty(content)) {
                content = "${UIUtils.getString(R.string.app_name)}期待您的光顾"
            }
            if (TextUtils.isEmpty(link)) {
                link = defaultLink
            }
            // Turns a null imgLink into "", so createThumb later picks the bundled logo instead of
            // a remote image.
            if (TextUtils.isEmpty(imgLink)) {
                imgLink = ""
            }
        }
        return shareData
    }

    /**
     * 分享的图标
     */
    fun createThumb(context: Context, shareData: ShareEntity): UMImage {
        // An empty imgLink selects the bundled logo drawable; any other value is handed to UMImage
        // as a string.
        return if (TextUtils.isEmpty(shareData.imgLink)) UMImage(context, com.fourwy.mlynf.R.drawable.icon_logo)
                else UMImage(context, shareData.imgLink)
    }

    /**
     *  微信：1
     *  微信朋友圈：2
     *  微博：3
     *  qq：4
     *  qq空间：5
     */
    fun platformCode(umPlatform: SHARE_MEDIA) = when(umPlatform) {
        // These codes match the literal values ShareManager passes to onFailure; for example,
        // QZONE gives 5 here and shareQZone calls onFailure(5). Any other platform throws
        // IllegalArgumentException, so an adapter callback for such a platform would throw.
        SHARE_MEDIA.WEIXIN -> 1
        SHARE_MEDIA.WEIXIN_CIRCLE -> 2
        SHARE_MEDIA.SINA -> 3
        SHARE_MEDIA.QQ -> 4
        SHARE_MEDIA.QZONE -> 5
        else -> throw IllegalArgumentException()
    }
}
