/*
 * Static helpers for push handlers. postNotification builds and posts a system notification whose
 * tap fires a broadcast of the caller's intent. Two getters read login state from AppPrefs and
 * foreground state from ChatApp's foreground count, and openMainActivity starts ChatMainActivity
 * from any context.
 */
package com.lormedex.calridex.common.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import com.fourwy.mlynf.R
import com.gj.basemodule.config.AppPrefs
import com.zenlemex.chatapp.ChatApp
import com.zenlemex.chatapp.activity.ChatMainActivity
import tv.zenlemex.core.util.ToastUtils
import java.util.UUID

class PushNotifier private constructor() {
    companion object {
        fun postNotification(
                context: Context,
                intent: Intent,
                title: String?,
                message: String,
                bitmap: Bitmap
        ) {
            val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The intent is wrapped as a broadcast with a random request code, so
            // FLAG_UPDATE_CURRENT does not overwrite the extras held by another notification's
            // pending intent.
            val pendingIntent = createPendingIntent(context, intent)
            // The channel id is the package name; on API 26 and above the same id is registered
            // below before notify.
            val builder = NotificationCompat.Builder(context, context.packageName)
            builder.setSmallIcon(R.drawable.icon_notification)
            builder.setLargeIcon(bitmap)
            builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            builder.setColor(ToastUtils.getColor(R.color.a_text_color_ff0071))
            builder.setTicker(message)
            builder.setWhen(System.currentTimeMillis())
            builder.setContentTitle(title)
            builder.setContentText(message)
            builder.setContentIntent(pendingIntent)
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND)
            val notification = builder.build()
            // FLAG_AUTO_CANCEL removes the notification once the user taps it.
            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Registering an existing channel id again does not reset the importance the user
                // chose, so only the first post actually creates the high-importance channel.
                val notificationChannel = NotificationChannel(
                        context.packageName, ToastUtils.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH
                )
                notificationChannel.enableLights(true)
                notificationManager.createNotificationChannel(
                        notificationChannel
                )
            }
            // Because each post draws a random id, notifications normally do not replace one
            // another and stay until tapped or dismissed.
            notificationManager.notify(UUID.randomUUID().hashCode(), notification)
        }


        private fun createPendingIntent(context: Context, intent: Intent): PendingIntent {
            return PendingIntent.getBroadcast(
                    context,
                    UUID.randomUUID().hashCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        /**
         * 用户是否登录
         */
        @JvmStatic
        val isLoggedIn: Boolean
            get() = AppPrefs.getInstance().isLoggedIn

        /**
         * app 是否处于前台
         */
        @JvmStatic
        val isAppForeground: Boolean
            get() = ChatApp.foregroundCount > 0

        /**
         * NEW_TASK is added because the context may be a service or receiver rather than an
         * Activity.
         */
        fun openMainActivity(context: Context) {
            val intent = Intent(context, ChatMainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

}
