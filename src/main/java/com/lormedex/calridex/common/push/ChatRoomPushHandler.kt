/*
 * Handles chat-room pushes by opening the room named by message.roomId. In the running app it
 * starts RoomChatActivity from the current activity and falls back to the main screen on any
 * failure. From a cold start it hands the room id to ChatMainActivity as jump data, and when
 * logged out it sends the user to login or the welcome screen.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.calridex.CalridexApp
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.config.AppPrefs
import com.gj.rong.room.RoomChatActivity
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import tv.zenlemex.core.log.Logger
import com.fourwy.mlynf.R

class ChatRoomPushHandler(
    private val context: Context,
    private val message: PushMessage
) : BasePushHandler(context, message) {

    override fun handleClick(context: Context, message: PushMessage, isInApp: Boolean) {
        Logger.d("jjj", "ChatRoomPush is in app $isInApp")
        if (isInApp) {
            // Both a login and a live current activity are needed, since RoomChatActivity is
            // started from that activity.
            if (PushNotifier.isLoggedIn && CalridexApp.getCurrentActivityRef().get() != null) {
                Logger.d("jjj", "isLogin")
                try {
                    // Throws if the current activity is not a FragmentActivity; the catch then
                    // opens the main screen instead of the room.
                    val activity = CalridexApp.getCurrentActivityRef().get()!! as FragmentActivity
                    RoomChatActivity.startByRoomId(activity, message.roomId)
                } catch (e: Exception) {
                    Logger.d("jjj", e.message)
                    PushNotifier.openMainActivity(context)
                }
            } else {
                Logger.d("jjj", "is no login")
                AppPrefs.getInstance().isLoggedIn = false
                ARouter.getInstance().build("/login/LoginActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
            }
        } else {
            Logger.d("jjj", "app 已退出")
            // 统计打开推送通知用户数量
            OperationHelper.build().onEvent("OpenPushUser")
            if (PushNotifier.isLoggedIn) {
                Logger.d("jjj", "isLogin")
                // Jump type 1 with the room id as jump data tells ChatMainActivity to open the
                // room after it starts.
                val launchIntent = Intent(context, ChatMainActivity::class.java)
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                launchIntent.putExtra("extra_jump_type", 1)
                launchIntent.putExtra("extra_jump_data", message.roomId)
                context.startActivity(launchIntent)
            } else {
                val launchIntent = Intent(context, ChatWelcomeActivity::class.java)
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(launchIntent)
            }
        }
    }

    /**
     * Uses the raw title and content, skipping the base class's nickname title and prefix
     * stripping.
     */
    override fun showNotification() {
        PushNotifier.postNotification(context, intent, message.title, message.content,
                BitmapFactory.decodeResource(context.resources, R.drawable.icon_logo))
    }
}
