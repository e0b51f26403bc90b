/*
 * Each call scans BaseApp's activity stack for the newest activity whose class chain contains the
 * LiveBaseActivity name. It matches by name, not by class reference. All the aliases read the same
 * two properties, so every call rescans the stack.
 */
package com.gj.basemodule.ui

import android.app.Activity
import com.gj.basemodule.BaseApp

/**
 * Whether the user is in a live room: a live room activity (a LiveBaseActivity) is open. Its room id
 * is the "rid" of the room parameters it was started with ("anchor_rid").
 */
object LiveStatusHelper {
    private const val LIVE_ACTIVITY = "LiveBaseActivity"

    private fun isLiveActivity(activity: Activity): Boolean {
        // Walking the superclass chain makes subclasses count. Only the simple name is compared,
        // so any package's class with that name matches.
        var type: Class<*>? = activity.javaClass
        while (type != null) {
            if (type.simpleName == LIVE_ACTIVITY) {
                return true
            }
            type = type.superclass
        }
        return false
    }

    /**
     * lastOrNull takes the last match in the stack's order.
     */
    private fun liveActivity(): Activity? = BaseApp.getActivityStack().lastOrNull { isLiveActivity(it) }

    @JvmStatic
    val isLiving: Boolean
        get() = liveActivity() != null

    @JvmStatic
    val currentRid: String?
        get() = (liveActivity()?.intent?.getSerializableExtra("anchor_rid") as? Map<*, *>)?.get("rid") as? String

    @JvmStatic
    fun currentRoomId(): String? = currentRid

    @JvmStatic
    fun getCurrentRoomId(): String? = currentRid

    @JvmStatic
    fun isInLiving(): Boolean = isLiving

    @JvmStatic
    fun isInLiveRoom(): Boolean = isLiving

    @JvmStatic
    fun isLiveRunning(): Boolean = isLiving
}
