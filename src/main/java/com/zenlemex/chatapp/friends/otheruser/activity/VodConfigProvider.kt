/*
 * Supplies TXVodPlayConfig as a function object; each call builds a new config caching up to 10
 * items in a videoCache folder under the app's files directory.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import com.tencent.rtmp.TXVodPlayConfig
import tv.zenlemex.core.util.UIUtils

internal object VodConfigProvider : () -> TXVodPlayConfig {
    override fun invoke(): TXVodPlayConfig {
        return createVodConfig()
    }

    fun createVodConfig(): TXVodPlayConfig {
        return TXVodPlayConfig().apply {
            setCacheFolderPath(UIUtils.getContext().filesDir.absolutePath + "/videoCache")
            setMaxCacheItems(10)
        }
    }
}
