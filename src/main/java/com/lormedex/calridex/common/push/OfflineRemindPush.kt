/*
 * Handles the offline-reminder push: its notification always carries the bundled app logo, and a
 * tap routes by whether the app is running and the user is logged in. Inside the app a logged-in
 * tap dispatches a messageList ClickMessage. Outside it, the tap reports OpenPushUser and starts
 * ChatMainActivity or the welcome screen.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import com.alibaba.android.arouter.launcher.ARouter
import com.fourwy.mlynf.R
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.config.AppPrefs
import com.gj.rong.bean.ClickMessage
import com.gj.rong.utils.ClickDispatcher
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import tv.zenlemex.core.log.Logger

class OfflineRemindPush(private val pushContext: Context, private val pushMessage: PushMessage) :
    BasePushHandler(pushContext, pushMessage) {
    private val tag = "OffLineRemindPush"

    override fun handleClick(context: Context, message: PushMessage, isInApp: Boolean) {
        Logger.d(tag, "OffLineRemindPush click is in app $isInApp")
        if (isInApp) {
            if (PushNotifier.isLoggedIn) {
                ClickDispatcher.getInstance().dispatch(ClickMessage("messageList"))
            } else {
                Logger.d(tag, "is no login")
                // The stored login flag is set to false first, and NEW_TASK with CLEAR_TASK
                // removes the existing activity stack so login is the only screen left.
                AppPrefs.getInstance().setLoggedIn(false)
                ARouter.getInstance().build("/login/LoginActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
            }
        } else {
            Logger.d(tag, "app 已退出")
            OperationHelper.build().onEvent("OpenPushUser")
            if (PushNotifier.isLoggedIn) {
                Logger.d(tag, "isLogin")
                // ChatMainActivity receives extra_jump_type 2, with NEW_TASK because context may
                // not be an Activity.
                Intent(context, ChatMainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    putExtra("extra_jump_type", 2)
                }.run {
                    context.startActivity(this)
                }
            } else {
                val intent = Intent(context, ChatWelcomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    /**
     * No image is loaded here, so the notification is posted right away.
     */
    override fun showNotification() {
        PushNotifier.postNotification(
            pushContext, intent, pushMessage.title, pushMessage.content,
            BitmapFactory.decodeResource(pushContext.resources, R.drawable.icon_logo)
        )
    }
}
