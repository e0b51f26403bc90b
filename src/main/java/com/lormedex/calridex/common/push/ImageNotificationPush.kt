/*
 * Handles a push whose notification shows the sender's head picture and whose tap opens a live
 * room. showNotification loads headPic through ImageLoaderManager and, from the listener, posts
 * the notification through PushNotifier, using the loaded bitmap or the app logo if loading fails.
 * handleClick branches on whether the app is running and the user is logged in. It then opens
 * login or welcome screens, or calls jumpToLive with the message's rid.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.lormedex.calridex.CalridexApp
import com.lormedex.calridex.android.util.Navigator
import com.lormedex.calridex.live.model.event.JumpLiveEvent
import com.fourwy.mlynf.R
import com.gj.basemodule.common.OperationHelper
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import tv.zenlemex.core.log.Logger
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.image.ImageLoaderManager
import tv.zenlemex.core.image.listener.ImageListener
import java.util.HashMap

class ImageNotificationPush(private val pushContext: Context, private val pushMessage: PushMessage) :
    BasePushHandler(pushContext, pushMessage) {
    override fun handleClick(context: Context, message: PushMessage, isInApp: Boolean) {
        if (isInApp) {
            Logger.d("在App内")
            if (PushNotifier.isLoggedIn) {
                // If the top activity is already a live player, that player is finished before
                // jumpToLive starts the new room.
                if (CalridexApp.getTopActivityRef()?.get()?.localClassName?.contains("LiveMediaPlayerActivity") == true) {
//                    将当前的直播间关闭，
                    CalridexApp.getTopActivityRef()!!.get()!!.finish()
//                    再进入直播间
                    jumpToLive(message, context)
                } else {
                    jumpToLive(message, context)
                }
            } else {
                Navigator.startLoginActivity(context, false)
            }
        } else {
            Logger.d("不在App内")
            OperationHelper.build().onEvent("OpenPushUser")
            if (PushNotifier.isLoggedIn) {
                // The main activity starts first, and the jump is posted to the inherited handler
                // 100 ms later. Here run is Kotlin's scope function, not Runnable.run, so this is
                // the Runnable itself and is not executed at once.
                PushNotifier.openMainActivity(context)
                Runnable {
                    jumpToLive(message, context)
                }.run {
                    handler.postDelayed(this, 100)
                }
            } else {
                val intent = Intent(context, ChatWelcomeActivity::class.java)
                // NEW_TASK is needed because context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    /**
     * 跳转到主播的直播间
     */
    private fun jumpToLive(message: PushMessage, context: Context) {
        // JumpLiveEvent goes out on the default EventBus before the player is started with the
        // room id under key rid.
        EventBus.getDefault().post(JumpLiveEvent())
        val params: HashMap<String, String> = HashMap()
        params["rid"] = message.rid
        Navigator.startLiveMediaPlayer(context, params)

    }

    override fun showNotification() {
        try {
            ImageLoaderManager.getInstance().newBuilder()
                .load(pushMessage.headPic)
                .setTransforms(2)
                .setListener(object : ImageListener {
                    override fun onStart(placeholder: Drawable?) {
                    }

                    override fun onSuccess(resource: Drawable?) {
                        Logger.d("加载完成:" + resource)
                        // Only a BitmapDrawable result posts the notification, because
                        // postNotification takes a Bitmap for the large icon.
                        if (resource is BitmapDrawable) {
                            PushNotifier.postNotification(
                                pushContext, intent,
                                pushMessage.title,
                                pushMessage.content,
                                resource.bitmap
                            )
                        }
                    }

                    override fun onFailed(errorDrawable: Drawable?) {
                        Logger.e("推送图片加载失败")
                        PushNotifier.postNotification(
                            pushContext,
                            intent,
                            pushMessage.title,
                            pushMessage.content,
                            BitmapFactory.decodeResource(pushContext.resources, R.drawable.icon_logo)
                        )
                    }

                    override fun onCleared(placeholder: Drawable?) {
                    }
                })
                .into(pushContext, null)
        } catch (e: Exception) {
            // Exceptions from building the request are only logged, as the literal text null when
            // there is no message, and no notification is posted.
            Logger.e(e, e.message ?: "null")
        }
    }
}
