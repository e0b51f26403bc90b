/*
 * Starts JPush once per process with the application context and limits the latest notifications
 * setting to three; later calls return at once.
 */
package com.zenlemex.login.loader

import android.content.Context
import cn.jpush.android.api.JPushInterface

object PushInit {

    private var initialized = false

    fun init(context: Context) {
        if (initialized) {
            return
        }
        initialized = true

        JPushInterface.init(context.applicationContext)
        JPushInterface.setLatestNotificationNumber(context.applicationContext, 3)
    }
}
