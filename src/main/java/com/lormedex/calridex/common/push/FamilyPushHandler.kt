/*
 * Handles family pushes, where type picks the target: 8 opens the family application list, and any
 * other type opens the detail page of message.fid. In the running app it starts that page from the
 * current activity and falls back to the main screen on failure. From a cold start it passes type,
 * and the fid for type 10, to ChatMainActivity, and logged-out users go to login or the welcome
 * screen.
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
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import com.zenlemex.chatapp.activity.FamilyApplyActivity
import com.zenlemex.chatapp.activity.FamilyDetailActivity
import tv.zenlemex.core.log.Logger
import com.fourwy.mlynf.R

/**
 * type is kept public and drives both click routing and the jump extra; the constructor parameters
 * are also stored below because the base class keeps its copies private.
 */
class FamilyPushHandler(context: Context, message: PushMessage, val type: Int) :
        BasePushHandler(context, message) {

    private val context: Context
    private val message: PushMessage
    private val TAG = "FamilyApplyPush"

    init {
        this.context = context
        this.message = message
    }

    override fun handleClick(context: Context, message: PushMessage, isInApp: Boolean) {
        Logger.d(TAG, "Family apply is in app $isInApp type $type")
        if (isInApp) {
            // Needs a login and a live current activity, since the family pages are started from
            // it.
            if (PushNotifier.isLoggedIn && CalridexApp.getCurrentActivityRef().get() != null) {
                Logger.d(TAG, "isLogin")
                try {
                    // A current activity that is not a FragmentActivity throws here, and the catch
                    // opens the main screen instead.
                    val activity = CalridexApp.getCurrentActivityRef().get()!! as FragmentActivity
                    if (type == 8) {
                        activity.startActivity(Intent(activity, FamilyApplyActivity::class.java))
                    }else {
                        FamilyDetailActivity.start(activity, message.fid)
                    }
                } catch (e: Exception) {
                    Logger.d(TAG, e.message)
                    PushNotifier.openMainActivity(context)
                }
            } else {
                Logger.d(TAG, "is no login")
                AppPrefs.getInstance().isLoggedIn = false
                ARouter.getInstance().build("/login/LoginActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
            }
        } else {
            Logger.d(TAG, "app 已退出")
            // 统计打开推送通知用户数量
            OperationHelper.build().onEvent("OpenPushUser")
            if (PushNotifier.isLoggedIn) {
                Logger.d(TAG, "isLogin")
                val launchIntent = Intent(context, ChatMainActivity::class.java)
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The family type is always passed on a cold start, but the fid goes along only
                // for type 10, so ChatMainActivity gets no family id for other types.
                launchIntent.putExtra("extra_jump_family_type", type)
                if (type == 10){
                    launchIntent.putExtra("extra_jump_data", message.fid)
                }
                context.startActivity(launchIntent)
            } else {
                val launchIntent = Intent(context, ChatWelcomeActivity::class.java)
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(launchIntent)
            }
        }
    }

    /**
     * Posts the raw title and content, without the base class's nickname handling.
     */
    override fun showNotification() {
        PushNotifier.postNotification(context, intent, message.title, message.content,
                BitmapFactory.decodeResource(context.resources, R.drawable.icon_logo))
    }
}
