/*
 * Base for share channels: it fills defaults into the entity once at construction, then builds the
 * web card and the optional bitmap image lazily on first use, so both reflect the entity at that
 * moment and stay cached afterwards.
 */
package com.lormedex.calridex.common.share

import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import tv.zenlemex.core.util.UIUtils

abstract class BaseShare(shareData: ShareEntity) : ShareChannel {

    protected var shareData: ShareEntity = shareData

    private val webLazy: Lazy<UMWeb> = lazy {
        UMWeb(this.shareData.link).apply {
            setTitle(this@BaseShare.shareData.title)
            setThumb(ShareHelper.createShareImage(UIUtils.getContext(), this@BaseShare.shareData))
            setDescription(this@BaseShare.shareData.content)
        }
    }

    /**
     * Null when the entity has no bitmap; subclasses use that to fall back to the web card.
     */
    private val imageLazy: Lazy<UMImage?> = lazy {
        if (this.shareData.bitmap == null) {
            null
        } else {
            UMImage(UIUtils.getContext(), this.shareData.bitmap).apply {
                compressStyle = UMImage.CompressStyle.QUALITY
            }
        }
    }

    init {
        this.shareData = ShareHelper.applyDefaults(this.shareData)
    }

    protected val web: UMWeb
        get() = webLazy.value

    protected val image: UMImage?
        get() = imageLazy.value

}
