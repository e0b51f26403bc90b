/*
 * Splits Umeng setup into two calls: preInit has no guard and runs on every call, while init runs
 * at most once per process. Both pass the application context and the channel from ChannelUtils.
 */
package com.zenlemex.login.loader

import android.content.Context
import com.gj.basemodule.utils.ChannelUtils
import com.umeng.commonsdk.UMConfigure

object UmengInit {
    private var umengInitialized = false

    fun preInit(context: Context) {
        UMConfigure.preInit(
            context.applicationContext,
            null,
            ChannelUtils.getChannel(context.applicationContext)
        )
    }

    fun init(context: Context) {
        if (umengInitialized) {
            return
        }
        umengInitialized = true

        UMConfigure.init(
            context.applicationContext,
            null,
            ChannelUtils.getChannel(context.applicationContext),
            0,
            null
        )
    }
}
