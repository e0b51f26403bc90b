/*
 * On a notification tap, takes the PushMessage from the broadcast and hands it to a new
 * PushDispatcher, together with whether any activity is alive. If the message or the context is
 * missing, it returns and does nothing.
 */
package com.lormedex.calridex.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lormedex.calridex.common.push.PushDispatcher
import com.lormedex.calridex.common.push.PushMessage
import com.zenlemex.chatapp.ChatApp

class PushNotificationClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val msg = intent?.getParcelableExtra<PushMessage>(EXTRA_PUSH_MESSAGE_KEY) ?: return
        context ?: return
        PushDispatcher().dispatchClick(context, msg, ChatApp.activityCount > 0)
    }
}
