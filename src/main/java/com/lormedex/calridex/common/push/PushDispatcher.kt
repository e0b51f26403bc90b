/*
 * Builds the PushHandler that matches a PushMessage's messageType and forwards either the show or
 * the click to it. A new handler is created on each call, so showPush and dispatchClick never
 * share one instance.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.gj.basemodule.common.AppConfig
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.ToastUtils

class PushDispatcher {
    private fun createHandler(context: Context, message: PushMessage): PushHandler? {
        Logger.d("jjj", "push type " + message.messageType)
        return when (message.messageType) {
            0 -> {
                WelcomePushHandler(context, message)
            }
            1 -> {
//                是否为审核模式,审核模式不展示推送
                if (!AppConfig.getInstance().isCheckMode) {
                    ImageNotificationPush(context, message)
                } else {
                    null
                }
            }
            7 -> {
                ChatRoomPushHandler(context, message)
            }
            11 -> {
                CallPushHandler(context, message)
            }
            6 -> {
                RongConversationPush(context, message)
            }
            8 -> {
                // Types 8 and 10 share FamilyPushHandler, which receives the type as its third
                // argument.
                FamilyPushHandler(context, message, 8)
            }
            10 -> {
                FamilyPushHandler(context, message, 10)
            }
            9 -> {
                OfflineRemindPush(context, message)
            }
            else -> {
                null
            }
        }
    }


    fun showPush(context: Context, message: PushMessage) {
        // An unknown type gives null, so nothing is shown.
        createHandler(context, message)?.showNotification()
    }

    fun dispatchClick(context: Context, message: PushMessage, isInApp: Boolean) {
        val handler = createHandler(context, message)
        handler?.handleClick(context, message, isInApp)
//        上报被打开的推送
        if (!TextUtils.isEmpty(message.msgId)) {
            JPushInterface.reportNotificationOpened(ToastUtils.getContext(), message.msgId)
        }
    }

}
