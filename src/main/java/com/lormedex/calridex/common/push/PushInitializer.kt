/*
 * Starts the JPush SDK once per process with the application context and limits kept notifications
 * to three; later init calls return early.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import cn.jpush.android.api.JPushInterface

object PushInitializer {
    private var initialized = false

    fun init(context: Context) {
        if (initialized) return
        initialized = true
        JPushInterface.init(context.applicationContext)
        JPushInterface.setLatestNotificationNumber(context.applicationContext, 3)
    }
}
