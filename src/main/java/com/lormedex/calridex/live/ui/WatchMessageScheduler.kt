/*
 * Sends timed watch prompts and random keyword messages through a block supplied by the caller,
 * and reports each message the block accepts to LiveRoomRepository. Callers set watchMsg and
 * keywords first; if either is null or empty, the matching method does nothing.
 */
package com.lormedex.calridex.live.ui

import android.os.Handler
import com.lormedex.calridex.live.manager.LiveRoomRepository
import com.lormedex.calridex.live.model.UserWatchMsg
import com.gj.basemodule.api.DefaultObserver

class WatchMessageScheduler(private val handler: Handler) {
    var watchMsg: UserWatchMsg? = null
    var keywords: List<String>? = null

    fun scheduleWatch(msgId: String?, block: (String) -> Boolean) {
        val watch = watchMsg ?: return
        val msg = watch.msg?.takeIf { it.isNotEmpty() } ?: return
        // The text is chosen when scheduling, not when the delay fires. An empty msg schedules
        // nothing.
        val text = msg.random()
        // For example, a minute value of 3 gives 180000 ms.
        val delay = watch.minute * 60 * 1000L
        handler.postDelayed({
            // Only a true result from block sends the report, flagged as not a keyword message.
            if (block(text)) submitReport(msgId, false)
        }, delay)
    }

    fun checkKeywords(msgId: String?, block: (String) -> Boolean) {
        val kw = keywords?.takeIf { it.isNotEmpty() } ?: return
        if (block(kw.random())) {
            submitReport(msgId, true)
        }
    }

    private fun submitReport(msgId: String?, isKeyword: Boolean) {
        // A null msgId skips reporting, and the result goes to DefaultObserver.
        if (msgId != null) {
            LiveRoomRepository.getInstance().markMessageSent(msgId, isKeyword).subscribe(DefaultObserver())
        }
    }
}
