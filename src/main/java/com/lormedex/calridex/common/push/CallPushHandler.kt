/*
 * Handles incoming-call pushes: it shows a call notification only when CallService is not running,
 * and on click it routes by login state and whether the app is in the foreground. Once logged in,
 * requestCall fetches the call record for the message's logId, closes open pages, and opens a
 * conversation, the call screen, or both, depending on the fetched fromUid, callTime and callId.
 * From a cold start, the call is requested 100 ms after the main screen may have been opened.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import android.util.Log
import com.lormedex.calridex.CalridexApp
import com.lormedex.calridex.call.MinimizeCallEvent
import com.calridex.audiochat.onevone.activity.ChatCallActivity
import com.calridex.audiochat.onevone.common.CallNotifier
import com.calridex.audiochat.onevone.common.ChatCallManager
import com.calridex.audiochat.onevone.observer.BaseObserver
import com.calridex.audiochat.onevone.call.CallRepository
import com.calridex.audiochat.onevone.models.OVORequestCallModel
import com.calridex.audiochat.onevone.service.CallService
import com.gj.basemodule.BaseApp
import com.gj.basemodule.base.ActivityLifecycleListener
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.config.AppPrefs
import com.gj.basemodule.utils.ActivityUtils
import com.gj.rong.activity.RongConversationActivity
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.ToastUtils
import com.fourwy.mlynf.R

class CallPushHandler(
    private val callContext: Context,
    private val callMessage: PushMessage
) : BasePushHandler(callContext, callMessage) {

    /**
     * isInApp picks between acting at once in the running app and rebuilding the UI from a cold
     * start.
     */
    override fun handleClick(context: Context, message: PushMessage, isInApp: Boolean) {
        Logger.d("jjj", "CallingPush is in app $isInApp")
        if (isInApp) {
            if (PushNotifier.isLoggedIn) {
                Logger.d("jjj", "isLogin")
                requestCall()
            } else {
                Logger.d("jjj", "unLogin")
                // Clears the stored login flag before routing to login, with CLEAR_TASK so no
                // earlier screens stay under it.
                AppPrefs.getInstance().isLoggedIn = false
                ARouter.getInstance().build("/login/LoginActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
            }
        } else {
            Logger.d("jjj", "app 已退出")
            // 统计打开推送通知用户数量
            OperationHelper.build().onEvent("OpenPushUser")
            if (PushNotifier.isLoggedIn) {
                Logger.d("jjj", "isLogin")

                // Opens the main screen only if no ChatMainActivity is in the app's activity list;
                // the call request below is posted 100 ms later so it runs after that launch has
                // been sent.
                val activity = CalridexApp.getActivityList().find { it is ChatMainActivity }
                if (activity == null) {//没有主页，打开主页
                    PushNotifier.openMainActivity(context)
                }
                //如果通话则直接显示
                handler.postDelayed({
                    Logger.d("jjj", "getRequestCall")
                    requestCall()
                }, 100L)

            } else {
                Logger.d("jjj", "unLogin")
                // Without a login, a cold start goes to the welcome screen and no call data is
                // fetched.
                val launchIntent = Intent(context, ChatWelcomeActivity::class.java)
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(launchIntent)
            }
        }
    }

    /**
     * Replaces the base notification: while CallService is running nothing is posted, and
     * otherwise CallNotifier shows the raw title and content without nickname stripping.
     */
    override fun showNotification() {
        Logger.i("TAG", "proceed: --" + callMessage)
        Logger.i("TAG", "proceed: --" + ActivityUtils.isServiceRunning(callContext, CallService::class.java.simpleName))
        if (ActivityUtils.isServiceRunning(callContext, CallService::class.java.simpleName)) {
            return
        }
        //弹出通知栏
        CallNotifier.showNotification(callContext, intent, callMessage.title, callMessage.content)
    }

    /**
     * Closes every tracked page that implements ActivityLifecycleListener through closePage and
     * finishes any RongConversationActivity, so the chosen call or chat page opens on a cleared
     * stack.
     */
    fun finishBaseActivities() {
        for (activity in BaseApp.getActivityList()) {
            if (activity is ActivityLifecycleListener) {
                (activity as ActivityLifecycleListener).closePage()
            }
            if (activity is RongConversationActivity) {
                (activity as RongConversationActivity).finish()
            }
        }
    }

    /**
     * The break stops at the first ChatCallActivity, so the result is true if any tracked activity
     * is one and false for an empty list.
     */
    fun hasChatCallActivity(): Boolean {
        var hasChatCallActivity = false
        for (activity in BaseApp.getActivityList()) {
            hasChatCallActivity = activity is ChatCallActivity
            Log.d("TAG", "checkHasChatCallActivity: ----activity is ChatCallActivity-----$hasChatCallActivity")
            if (hasChatCallActivity) {
                break
            }
        }
        return hasChatCallActivity
    }

    /**
     * Reads the foreground activity before the async request, so the later ChatCallActivity checks
     * see the page that was current when the click was handled.
     */
    private fun requestCall() {
        //判断是否已经在聊天中 如果已经在聊天中则跳过
        val activity = BaseApp.getCurrentActivityRef().get()
        // Fetches the call record for the push's logId on the io scheduler and handles the result
        // on the main thread, where activities are started.
        CallRepository.getInstance().getRequestCallInfo(callMessage.logId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>() {
                override fun onNext(value: Any) {
                    // The unchecked cast throws if the repository emits anything other than an
                    // OVORequestCallModel.
                    val ovoRequestCallModel = value as OVORequestCallModel
                    handleCallRequest(ovoRequestCallModel)
                }

                private fun handleCallRequest(ovoRequestCallModel: OVORequestCallModel) {
                    Logger.i("TAG", "getRequestCall: --------ovoRequestCallModel---$ovoRequestCallModel")
                    // A lastCallId of 0 leaves the manager's current callLogId unchanged.
                    if (ovoRequestCallModel.lastCallId != 0) {
                        ChatCallManager.getInstance().callLogId = ovoRequestCallModel.lastCallId
                    }
                    finishBaseActivities()
                    val lastType = ovoRequestCallModel.lastType
                    val fromUid = ovoRequestCallModel.lastFromUid
                    val callId = ovoRequestCallModel.lastCallId
                    val jumpUid = ovoRequestCallModel.uid
                    // fromUid 0 is treated as no call waiting to be answered: only the
                    // conversation with uid opens, and a call already playing is asked to minimize
                    // through MinimizeCallEvent.
                    if (fromUid == 0) {
                        //如果没有未接听通话提醒，则正常跳转
                        Log.d("TAG", "onNext: ------推送通话--因为没有待接听的通话，只要跳转就行--")
                        openConversation(callContext, callMessage, true, jumpUid.toString(), ovoRequestCallModel.callTime, ovoRequestCallModel.type)
                        val chatCallManager = ChatCallManager.getInstance()
                        if (chatCallManager.isPlaying) {
                            Log.d("TAG", "onNext: ------推送通话--正在接听，需要最小化--")
                            EventBus.getDefault().post(MinimizeCallEvent())
                        }
                    } else {
                        // A pending call with no callTime: if its callId equals the push's logId,
                        // the call screen opens directly without a conversation; otherwise the
                        // conversation opens and the call screen follows only if no call page is
                        // current, the call manager is not in the background, and none is in the
                        // stack.
                        if (ovoRequestCallModel.callTime.isNullOrEmpty()) {
                            Log.d("TAG", "onNext: -------推送通话--跳转私信页，不展示弹窗")
                            if (callId == callMessage.logId) {
                                ChatCallActivity.start(callContext, fromUid.toString(), 3, lastType == 0, ovoRequestCallModel.rtcType, ovoRequestCallModel.vipLevel
                                    , ovoRequestCallModel.mbId, ovoRequestCallModel.fee)
                            } else {
                                openConversation(callContext, callMessage, false, jumpUid.toString(), ovoRequestCallModel.callTime, ovoRequestCallModel.type)
                                if (activity is ChatCallActivity) {
                                    return
                                } else if (ChatCallManager.getInstance().isInBackground) {
                                    return
                                } else if (hasChatCallActivity()) {
                                    return
                                } else {
                                    ChatCallActivity.start(callContext, fromUid.toString(), 3, lastType == 0, ovoRequestCallModel.rtcType, ovoRequestCallModel.vipLevel
                                        , ovoRequestCallModel.mbId, ovoRequestCallModel.fee)
                                }

                            }
                        } else {
                            // A pending call with a callTime opens the conversation with handEnd
                            // true and a call-summary text, then applies the same three guards
                            // before starting ChatCallActivity.
                            Log.d("TAG", "onNext: ------推送通话--有待接听的通话，需要跳转和展示通话页面--jumpUid:" + jumpUid + ",callTime:" + ovoRequestCallModel.callTime + ",type:" + lastType)
                            openConversation(callContext, callMessage, true, jumpUid.toString(), ovoRequestCallModel.callTime, ovoRequestCallModel.type)
                            if (activity is ChatCallActivity) {
                                Log.d("TAG", "onNext: ------推送通话--activity is ChatCallActivity--")
                                return
                            } else if (ChatCallManager.getInstance().isInBackground) {
                                return
                            } else if (hasChatCallActivity()) {
                                return
                            } else {
                                ChatCallActivity.start(callContext, fromUid.toString(), 3, lastType == 0, ovoRequestCallModel.rtcType, ovoRequestCallModel.vipLevel
                                    , ovoRequestCallModel.mbId, ovoRequestCallModel.fee)
                            }
                        }
                    }
                }
            })
    }

    /**
     * An empty callTime opens a plain chat with the given uid; otherwise the chat gets a line made
     * of a fixed prefix, the first 16 characters of callTime, and the audio (type 1) or video (any
     * other type) cancel string. callTime must then hold at least 16 characters.
     */
    private fun openConversation(callContext: Context, message: PushMessage, handEnd: Boolean, jumpUid: String, callTime: String, type: Int) {
        if (callTime.isNullOrEmpty()) {
            RongConversationActivity.startChatWithDetails(callContext, jumpUid, "", "", false, true, 2, null, false, "")
        } else {
            val formatCallContent: String = if (type == 1) {
                "于" + callTime.subSequence(0, 16) + ToastUtils.getString(R.string.audio_call_cancel_content)
            } else {
                "于" + callTime.subSequence(0, 16) + ToastUtils.getString(R.string.video_call_cancel_content)
            }
            Log.d("TAG", "onNext: ------推送通话--即将跳转--")
            RongConversationActivity.startChatWithDetails(callContext, jumpUid, "", "", false, true, 2, null, handEnd, formatCallContent)
        }
    }

}
