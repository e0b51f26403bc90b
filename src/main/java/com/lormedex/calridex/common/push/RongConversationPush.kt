/*
 * Handles a chat-conversation push. A tap opens RongConversationActivity with the sender's uid,
 * nickname and head picture. It opens the login or welcome screen instead when the user is not
 * logged in. Posting the notification is left to BasePushHandler.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.calridex.CalridexApp
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.config.AppPrefs
import com.gj.rong.activity.RongConversationActivity
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.chatapp.activity.ChatWelcomeActivity

class RongConversationPush(context: Context, message: PushMessage) : BasePushHandler(context, message) {
    override fun handleClick(context: Context, message: PushMessage, isInApp: Boolean) {
        if (isInApp) {
            if (PushNotifier.isLoggedIn) {
                openConversation(context, message)
            } else {
                // The stored login flag is cleared, and login opens with NEW_TASK and CLEAR_TASK,
                // discarding the current activity stack.
                AppPrefs.getInstance().setLoggedIn(false)
                ARouter.getInstance().build("/login/LoginActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
            }
        } else {
            OperationHelper.build().onEvent("OpenPushUser")
            if (PushNotifier.isLoggedIn) {
                // From outside the app, ChatMainActivity starts only if none is in the activity
                // list. The conversation is then posted 100 ms later on the inherited handler, so
                // it opens after the main screen.
                val activity = CalridexApp.getActivityList().firstOrNull {
                    it is ChatMainActivity
                }
                if (activity == null) {
                    PushNotifier.openMainActivity(context)
                }
                Runnable {
                    openConversation(context, message)
                }.run {
                    handler.postDelayed(this, 100)
                }
            } else {
                context.startActivity(Intent(context, ChatWelcomeActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
        }
    }

    private fun openConversation(context: Context, message: PushMessage) {
        RongConversationActivity.startChatWithOptions(
            context,
            message.fromUid,
            message.nickname,
            message.headPic,
            false,
            true,
            2,
            null
        )
    }
}
