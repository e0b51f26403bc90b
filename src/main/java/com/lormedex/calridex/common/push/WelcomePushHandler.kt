/*
 * Handles welcome pushes: a click does nothing while the app is in the foreground, and otherwise
 * logs the push-open event and starts the welcome screen in a new task. The notification comes
 * unchanged from BasePushHandler.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import com.gj.basemodule.common.OperationHelper
import com.zenlemex.chatapp.activity.ChatWelcomeActivity

class WelcomePushHandler(context: Context, message: PushMessage) : BasePushHandler(context, message) {

    override fun handleClick(context: Context, message: PushMessage, isInApp: Boolean) {
        if (isInApp) {
            // 应用在前台运行时不做处理
        } else {
            // 应用不在前台运行时跳转欢迎页
            OperationHelper.build().onEvent("OpenPushUser")
            val launchIntent = Intent(context, ChatWelcomeActivity::class.java)
            // Assigning flags replaces any flags already on the intent, leaving only NEW_TASK,
            // which a start from a non-activity context needs.
            launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(launchIntent)
        }
    }
}
