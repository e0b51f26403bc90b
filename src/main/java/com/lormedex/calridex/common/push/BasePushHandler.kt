/*
 * Base for push handlers that turn one PushMessage into a system notification and a click intent.
 * The lazy intent targets PushNotificationClickReceiver and carries the message, and subclasses
 * supply handleClick and may replace showNotification. The default notification titles with the
 * sender's nickname and drops that nickname from the body.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.lormedex.calridex.receiver.PushNotificationClickReceiver
import com.fourwy.mlynf.R

abstract class BasePushHandler(
    private val context: Context,
    private val message: PushMessage
) : PushHandler {

    /**
     * Main-looper handler that subclasses use to post delayed UI work, such as CallPushHandler's
     * delayed requestCall.
     */
    protected val handler = Handler(Looper.getMainLooper())

    /**
     * Built on first access and then reused, so every notification this handler posts carries the
     * same message under "extra_push_message".
     */
    val intent: Intent by lazy {
        Intent(context, PushNotificationClickReceiver::class.java).apply {
            putExtra("extra_push_message", message)
        }
    }

    override fun showNotification() {

        // Strips a leading nickname from the body, with or without a full-width colon: nickname
        // "Ann" and content "Ann：hi" gives "hi" (length 3 plus 1 for the colon), "Annhi" gives
        // "hi", and any other content stays as is.
        val messageContent = if (message.nickname == null) message.content else {
            if (message.content.startsWith(message.nickname + "：")){
                message.content.substring(message.nickname.length + 1)
            } else if (message.content.startsWith(message.nickname)) {
                message.content.substring(message.nickname.length)
            } else {
                message.content
            }
        }
        PushNotifier.postNotification(context, intent, if (message.nickname.isNullOrEmpty()) message.title else message.nickname,
            messageContent,  BitmapFactory.decodeResource(context.resources, R.drawable.icon_logo))
    }
}
