/*
 * Base for share channels: holds the ShareEntity after ShareHelper.withDefaults and lazily builds
 * the link and optional image payloads from it.
 */
package com.zenlemex.chatapp.common.share

import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import tv.zenlemex.core.util.UIUtils

abstract class ShareContent(
    shareData: ShareEntity
) : ShareChannel {

    protected var shareData: ShareEntity = shareData

    init {
        this.shareData = ShareHelper.withDefaults(shareData)
    }

    protected val web: UMWeb by lazy {
        UMWeb(this.shareData.link).apply {
            setTitle(this@ShareContent.shareData.title)
            setThumb(ShareHelper.createThumb(UIUtils.getContext(), this@ShareContent.shareData))
            setDescription(this@ShareContent.shareData.content)
        }
    }

    /**
     * Built once on first read, with quality compression; stays null when the entity carries no
     * bitmap.
     */
    protected val image: UMImage? by lazy {
        val bitmap = this.shareData.bitmap ?: return@lazy null
        UMImage(UIUtils.getContext(), bitmap).apply {
            compressStyle = UMImage.CompressStyle.QUALITY
        }
    }
}
