/*
 * Holds the activity weakly and forwards messages to the AuthCallback only while that activity is
 * still reachable. Also carries a timeout value, an enabled flag and a cancelled flag.
 */
package com.lormedex.calridex.common

import android.app.Activity
import com.orhanobut.logger.Logger
import java.lang.ref.WeakReference

class OneKeyLoginHelper(activity: Activity, private val callback: AuthCallback) {

    private var activityRef: WeakReference<Activity> = WeakReference(activity)
    /**
     * 超时阈值：5秒
     */
    val timeout: Int = 5000

    /**
     * 一键登录是否可用
     */
    var enabled: Boolean = true

    private fun release() {}

    fun pause() {}

    /**
     * Every assignment is logged, even when the value does not change.
     */
    var cancelled: Boolean = false
        set(value) {
            Logger.d("取消极光一键登录的认证了", *emptyArray<Any>())
            field = value
        }

    private fun dispatchMessage(msg: String) {
        activityRef.get()?.let {
            callback.onMessage(msg)
        }
    }
}
