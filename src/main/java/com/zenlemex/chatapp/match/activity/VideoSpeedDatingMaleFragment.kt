/*
 * Runs the male side of video speed dating. The toggle button asks for microphone and camera
 * permissions, then polls the match repository until stopped. Server messages from the message
 * center report a matched user, the call request's progress, refusals, cancels and an accepted
 * call. videoSpeedDatingBean's start flag decides whether replies still matter, matching marks an
 * outstanding call request, and ignoredUids holds users who let a call time out. Three Rx timers
 * drive polling, the per-call timeout and a five-minute safety stop, and stopMatching is the path
 * back to idle that cancels them and resets the UI.
 */
package com.zenlemex.chatapp.match.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import tv.zenlemex.core.log.Logger
import com.lormedex.calridex.call.RewardChangedEvent
import com.calridex.audiochat.onevone.common.ChatCallManager
import com.calridex.audiochat.onevone.websocket.CallCommands
import com.calridex.audiochat.onevone.models.AcceptCallResult
import com.calridex.audiochat.onevone.models.OVOStopCallModel
import com.calridex.audiochat.onevone.models.OnRefuseCallResult
import com.calridex.audiochat.onevone.models.OnRequestCall
import com.calridex.audiochat.onevone.models.OnStopCallResult
import com.calridex.audiochat.onevone.models.OnVideoMatchResult
import com.fourwy.mlynf.R
import com.gj.basemodule.BaseApp
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.DeviceChecks
import com.gj.rong.observer.NetworkObserver
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.match.likeretry.MatchRepository
import com.zenlemex.chatapp.match.model.DatingActionEvent
import com.zenlemex.chatpay.common.ui.RechargeDialogManager
import com.zenlemex.login.model.MFConfig
import com.gyf.immersionbar.ImmersionBar
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_video_speed_dating_male.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.log.LogUtils
import tv.zenlemex.core.message.MessageBus
import tv.zenlemex.core.message.MessageCenter
import tv.zenlemex.core.message.MessageSource
import tv.zenlemex.core.message.TypedMessageListener
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.exception.NetworkException
import tv.zenlemex.core.rx.SchedulerTransformer
import tv.zenlemex.core.util.UIUtils
import java.util.HashSet
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.min

/**
 * 男性视频速配
 *
 */
class VideoSpeedDatingMaleFragment : BaseKotlinFragment() {

    /**
     * 是不是正在呼叫匹配到的用户
     */
    private var matching: Boolean = false
    /**
     * 因超时未回应而被忽略的用户 id
     */
    private val ignoredUids = HashSet<String>()
    /**
     * 是不是用户主动取消匹配
     */
    private var userStopped: Boolean = false

    /**
     * 轮询计时 - 到时后再次请求匹配
     */
    private var matchLimitDisposable: Disposable? = null
    /**
     * 用户通话呼叫等待时间限制 超过10s停止等待
     */
    private var callTimeoutDisposable: Disposable? = null
    /**
     * 兜底的检测时间 - 全部时间达到 5 分钟没有用户回来自动取消匹配
     */
    private var safetyDisposable: Disposable? = null

    /**
     * 当前的隐藏头像的 index
     */
    var currentIndex = 0

    /**
     * Avatar sources for the header carousel, from the fragment arguments or loadRecommendedDates;
     * animateHeaders indexes into it with !!, so it must be set before the carousel starts.
     */
    private var videoDates: List<VideoDateBean>? = null

    /**
     * rtcType from a successful onRequestCall reply; it is copied onto the AcceptCallResult before
     * the call is accepted.
     */
    private var rtcType: Int = 0
    /**
     * 开始呼叫的时间
     */
    private var lastCallStartTime: Long = 0L


    /**
     * Lazy because the synthetic view references only resolve once the layout exists; the first
     * use comes from loadHeaderAvatars after the view is created.
     */
    private val headerAnimViews: List<CornerImageView> by lazy {
        val headerViews = listOf<CornerImageView>(
            ivHeader1,
            ivHeader2,
            ivHeader3,
            ivHeader4
        )
        headerViews
    }

    /**
     * Pivot is at x = 0 and y = 1.0 relative to the view, its bottom-left corner, so the scan
     * image sweeps around that corner once every 3.5 s, forever, until clearScanAnimation.
     */
    private val scanAnimation =
        RotateAnimation(0.0f, 360f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f).apply {
            duration = 3500
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        }


    /**
     * One instance is shared by all three circles in startCircleAnimations; REVERSE with INFINITE
     * makes alpha pulse 1 → 0.5 → 1, each leg taking 2 s.
     */
    private val blinkAnimation =
        AlphaAnimation(1f, 0.5f).apply {
            duration = 2000
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
            interpolator = LinearInterpolator()
        }

    private val repository: MatchRepository = MatchRepository.getInstance()
    private val messageCenter: MessageCenter = MessageBus.getInstance()
    /**
     * The single request object passed to requestVideoSign; its start/stop state gates the
     * handlers, and its matchId is carried from one poll to the next.
     */
    private val videoSpeedDatingBean = DatingActionEvent(null, "stop")
    /**
     * Cached after the first showPermissionDialog call so repeated denials reuse one dialog
     * instead of stacking new ones.
     */
    private var permissionDialog: MessageDialog2? = null

    protected override fun getLayoutRes(): Int {
        return R.layout.fragment_video_speed_dating_male
    }

    protected override fun initWidgets() {
        updateMatchUi()
    }

    private fun startCircleAnimations() {
        listOf<CardView>(
            vCircle1,
            vCircle2,
            vCircle3
        ).forEach { view -> view.startAnimation(blinkAnimation) }
    }

    /**
     * Shows one header view per date, capped at the four views; with 2 dates only ivHeader1 and
     * ivHeader2 become visible and the carousel cycles between them.
     */
    private fun loadHeaderAvatars(videoDates: List<VideoDateBean>) {
        if (videoDates.isEmpty()) {
            return
        }
        // 加载头像
        val headers = headerAnimViews.subList(0, min(videoDates.size, headerAnimViews.size))
        headers.forEachIndexed { index, imageView ->
            imageView.visibility = View.VISIBLE
            val headPic = videoDates[index].headPic
            Log.d(TAG, "$index -> $index - $headPic")
            ImageLoader.getInstance().loadImage(imageView.context, imageView, headPic)
        }
        animateHeaders(headers)
    }

    /**
     * Self-rescheduling loop on the base handler: every 2000 ms it scales in headers[currentIndex
     * % size] and fades out the next one. It only stops when onDestroyView removes the handler
     * callbacks.
     */
    private fun animateHeaders(headers: List<CornerImageView>) {
        if (headers.isEmpty()) {
            return
        }
        val view = headers[currentIndex % headers.size]
        val nextView = headers[(currentIndex + 1) % headers.size]
        // Restores alpha because this view may have been faded to 0 by the previous step, when it
        // was the next view.
        view.alpha = 1f
        view.scaleX = 0f
        view.scaleY = 0f
        view.animate().scaleX(1f).scaleY(1f).setInterpolator(LinearInterpolator()).setDuration(1000).start()

        // With a single header, view and nextView are the same, so nothing is faded or reloaded
        // and that avatar just pulses in.
        if (nextView != view) {
            // 在这里加载消失头像的下一个头像
            nextView.animate().alpha(0f).setInterpolator(LinearInterpolator()).setDuration(1000).withEndAction {
                // The end action can run after the fragment detaches; the null context check skips
                // the image load in that case.
                if (context != null) {
                    // Picks the date that lands in the faded slot on a later turn; e.g.
                    // currentIndex 0, 4 headers, 6 dates gives (0 + 4 + 1) % 6 = 5.
                    val nextIndex = (currentIndex + headers.size + 1) % videoDates!!.size
                    val nextUserInfoBean = videoDates!![nextIndex]
                    Log.d(TAG, "${currentIndex % headers.size} -> $nextIndex - ${nextUserInfoBean.headPic}")
                    ImageLoader.getInstance().loadImage(nextView.context, nextView, nextUserInfoBean.headPic)
                }
            }.start()
        }

        handler.postDelayed({
            currentIndex++
            animateHeaders(headers)
        }, 2000)
    }

    protected override fun setEventsListeners() {
        ivLeftImage.setOnClickListener {
            activity?.onBackPressed()
        }
        ivUnreadChat.setOnClickListener {
            activity?.onBackPressed()
        }

        vConfirm.setOnClickListener {
            // Fast-click guard so a double tap can't start and then immediately stop a match.
            if (UIUtils.isFastClick()) {
                return@setOnClickListener
            }
            if (!videoSpeedDatingBean.isStart()) {
                // 有正在呼叫的时候
                val chatCallManager = ChatCallManager.getInstance()
                // A live call blocks a new match; the user is only told to try later.
                if (chatCallManager.isConnected) {
                    UIUtils.showToast(R.string.calling_please_again_later_speed_dating)
                } else {
                    // The start time feeds the waiting-time report sent on cancel; callLogId is
                    // reset so a cancel before any onRequestCall reports 0 instead of a previous
                    // call's id.
                    lastCallStartTime = System.currentTimeMillis()
                    ChatCallManager.getInstance().callLogId = 0
                    // 开始匹配
                    //第一步申请权限
                    AndPermission.with(mActivity).runtime().permission(
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA
                    ).rationale { _, _, _ ->
                        showPermissionDialog(
                            UIUtils.getString(
                                R.string.call_no_mic_camera_permission
                            )
                        )
                    }.onGranted(object : Action<List<String>> {
                        override fun onAction(data: List<String>) {
                            // From API 23 the runtime grant is trusted. On API 22 and lower,
                            // matching starts only if DeviceChecks also reports audio and camera
                            // as usable, otherwise nothing happens.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                startMatch()
                            } else {
                                if (DeviceChecks.isAudioUsable() && DeviceChecks.isCameraUsable()) {
                                    startMatch()
                                }
                            }
                        }
                    }).onDenied(object : Action<List<String>> {
                        override fun onAction(data: List<String>) {
                            showPermissionDialog(UIUtils.getString(R.string.call_no_mic_camera_permission))
                        }
                    }).start()
                }
            } else {
                stopMatching()
                // Whole seconds waited, truncated by integer division; e.g. 12,400 ms since the
                // tap reports "12".
                val waitCallTime = (System.currentTimeMillis() - lastCallStartTime) / 1000
                OperationHelper.build().onEventCallWaitingTime(
                    Constants.VIDEO_MATCHING_CANCEL_AND_HANGUP, waitCallTime.toString(), UserInfoConfig.getInstance().id, ChatCallManager.getInstance().callLogId.toString()
                )

            }
        }

        registerMessageHandlers()
    }

    private fun registerMessageHandlers() {
        // Registers the fragment itself; onDestroyView passes this same reference to unregister,
        // and each typed listener below is registered with this fragment as its last argument.
        messageCenter.register(this)

        messageCenter.register(object : TypedMessageListener<OnVideoMatchResult>(OnVideoMatchResult::class.java) {
            override fun onMessage(info: MessageSource, result: OnVideoMatchResult) {
                // Any match reply ends the pending-call state and its timeout before the started
                // check, so a late reply after stop still leaves no timer running.
                matching = false
                callTimeoutDisposable?.takeIf { !it.isDisposed }?.dispose()

                if (!videoSpeedDatingBean.isStart()) {
                    return
                }

                when (result.errno) {
                    "50217" -> {
                        // 没有用户
                        showNoBodyDialog()
                        // Error "50217" ends the session with the no-match dialog.
                        stopMatching()
                    }
                    "0" -> {
                        //如果这个匹配id在被忽略的列表中，则不进行匹配
                        val uid = result.data.uid
                        Logger.tag("VideoSpeedDating").log("VIDEO_MATCH -> 本次配对id：$uid")
                        when {
                            // An ignored uid is skipped without a new request; the next poll or
                            // match reply continues the search.
                            ignoredUids.contains(uid) -> {
                                Logger.tag("VideoSpeedDating").log("$uid 因超时10s被忽略 等待下一个配对")
                            }
                            else -> {
                                // Arms the answer timeout and sends the call request to the
                                // matched user.
                                scheduleMatchTimeout(uid, result.data.matchId);
                            }
                        }
                    }
                    else -> {
                        // Any other error code shows the server's message and ends matching.
                        UIUtils.showToastText(result.msg)
                        if (videoSpeedDatingBean.isStart()) {
                            stopMatching()
                        }
                    }
                }
            }
        }, "onVideoMatch", this)

        messageCenter.register(
            object : TypedMessageListener<AcceptCallResult>(AcceptCallResult::class.java) {
                override fun onMessage(info: MessageSource, acceptCallResult: AcceptCallResult) {
                    // Moves the free-trial flag into vdRewardShadow and clears it, so the price
                    // tip switches to the paid text. applyStopCall gives it back when the stop
                    // model reports useReward 0.
                    if (MFConfig.getInstance().vdReward) {
                        MFConfig.getInstance().vdRewardShadow = MFConfig.getInstance().vdReward
                        MFConfig.getInstance().vdReward = false
                        EventBus.getDefault().post(RewardChangedEvent())
                    }
                    matching = false
                    callTimeoutDisposable?.takeIf { !it.isDisposed }?.dispose()

                    if (!videoSpeedDatingBean.isStart()) {
                        return
                    }

                    // Built by string template, so a null uid becomes the text "null" and still
                    // passes isNotEmpty.
                    val uid = "${acceptCallResult.data?.uid}"

                    if ("0" == acceptCallResult.errno && uid.isNotEmpty()) {
                        // Stops matching first so no poll or safety timer fires while the call is
                        // being set up.
                        stopMatching()

                        acceptCallResult.data.rtcType = rtcType
                        // With no activity counted as started, the result is parked as a sticky
                        // event and the heartbeat keeps the call alive. onMainEvents accepts it
                        // once this fragment registers with EventBus again in onStart.
                        if (BaseApp.activityCount == 0) {
                            // 应用不在前台时先记下接通结果，回到页面后再处理
                            val chatCallManager = ChatCallManager.getInstance()
                            chatCallManager.setPeerInfo(uid, true)
                            chatCallManager.startHeartbeat()
                            EventBus.getDefault().postSticky(
                                AcceptCallEvent(
                                    acceptCallResult, System.currentTimeMillis()
                                )
                            )
                        } else {
                            ChatCallManager.getInstance().acceptCall(
                                requireActivity() as BaseMFragmentActivity, uid, acceptCallResult, 0
                            )
                        }
                    }
                }
            },
            "acceptCall",
            this
        )


        messageCenter.register(
            object : TypedMessageListener<OnRequestCall>(OnRequestCall::class.java) {
                override fun onMessage(info: MessageSource, result: OnRequestCall) {
                    LogUtils.print("", "OnRequestCall ---视频速配开始---- ")
                    if (result.data != null) {
                        // Records the log id whenever data is present, even on an error reply, so
                        // a later cancel report carries the latest id.
                        ChatCallManager.getInstance().callLogId = result.data.logId
                    }
                    if ("0" == result.errno) {
                        // matching = true is what makes the answer timer, stopMatching and the
                        // refuse handler treat the callee as still unanswered.
                        matching = true
                        rtcType = result.data.rtcType
                    } else {
                        matching = false
                        callTimeoutDisposable?.takeIf { !it.isDisposed }?.dispose()

                    }
                }
            },
            "onRequestCall",
            this
        )

        messageCenter.register(
            object : TypedMessageListener<OnRequestCall>(OnRequestCall::class.java) {
                override fun onMessage(info: MessageSource, result: OnRequestCall) {
                    // A message on the "requestCall" command ends the whole session, unlike the
                    // "onRequestCall" reply handled above.
                    matching = false
                    stopMatching()
                }
            },
            "requestCall",
            this
        )


        messageCenter.register(
            object : TypedMessageListener<OnRefuseCallResult>(OnRefuseCallResult::class.java) {
                override fun onMessage(info: MessageSource, result: OnRefuseCallResult) {
                    // 对方已经拒绝语音视频通话
                    matching = false
                    callTimeoutDisposable?.takeIf { !it.isDisposed }?.dispose()

                    val puid = "${result.data.uid}"
                    // 被忽略的用户不再重新匹配
                    if (ignoredUids.contains(puid)) {
                        return
                    }
                    if (videoSpeedDatingBean.isStart()) {
                        // Passes the current matchId so ignoredUids survives; only a null matchId
                        // from the button clears it.
                        startMatch(videoSpeedDatingBean.matchId)
                    }
                }
            },
            "refuseCall",
            this
        )

        messageCenter.register(
            object : TypedMessageListener<OnRefuseCallResult>(OnRefuseCallResult::class.java) {
                override fun onMessage(info: MessageSource, result: OnRefuseCallResult) {
                    // A cancel only clears the pending-call state; matching itself continues
                    // through the poll timer.
                    matching = false
                    callTimeoutDisposable?.takeIf { !it.isDisposed }?.dispose()
                }
            },
            "cancelCall",
            this
        )

        messageCenter.register(
            object : TypedMessageListener<OnStopCallResult>(OnStopCallResult::class.java) {
                override fun onMessage(info: MessageSource, result: OnStopCallResult) {
                    // Both stop commands settle the free-trial flag. This one also ends the
                    // heartbeat and drops any parked AcceptCallEvent so a stopped call can't be
                    // accepted later.
                    applyStopCall(result.data)
                    ChatCallManager.getInstance().stopHeartbeat()
                    EventBus.getDefault().removeStickyEvent(AcceptCallEvent::class.java)
                }
            },
            "stopCall",
            this
        )

        messageCenter.register(
                object : TypedMessageListener<OnStopCallResult>(OnStopCallResult::class.java) {
                    override fun onMessage(info: MessageSource, result: OnStopCallResult) {
                        applyStopCall(result.data)
                    }
                },
                "onStopCall",
                this
        )

        messageCenter.register(
                object : TypedMessageListener<OnStopCallResult>(OnStopCallResult::class.java) {
                    override fun onMessage(info: MessageSource, result: OnStopCallResult) {

                        // A resumed call ends matching so the two can't run at the same time.
                        matching = false
                        stopMatching()
                    }
                },
                "onCallResume",
                this
        )
    }

    /**
     * 通话结束后更新免费体验奖励状态
     */
    private fun applyStopCall(model: OVOStopCallModel) {
        Logger.log("收到了停止通话cmd 1分钟奖励userReward: ${model.useReward} 进行更新")
        when {
            // Only useReward 0 with the shadow set restores the free trial; any other value leaves
            // vdReward false. The shadow is cleared in every case, so one accept can restore the
            // flag at most once.
            model.useReward == 0 -> {
                if (MFConfig.getInstance().vdRewardShadow) {
                    MFConfig.getInstance().vdReward = true
                    EventBus.getDefault().post(RewardChangedEvent())
                }
            }
            else -> {}
        }
        MFConfig.getInstance().vdRewardShadow = false

    }

    /**
     * 如果用户一段时间（10s）没有回应则取消呼叫
     */
    @SuppressLint("AutoDispose")
    private fun scheduleMatchTimeout(uid: String?, matchId: String?) {
        // An empty or null uid gets no timer and no call request.
        if (uid == null || uid.isEmpty()) {
            return
        }

        // Replaces any earlier answer timer so only the newest callee is timed. The delay is
        // matchLimitTime seconds, the same value the poll timer uses.
        callTimeoutDisposable?.takeIf { !it.isDisposed }?.dispose()
        callTimeoutDisposable = Observable.timer(MFConfig.getInstance().matchLimitTime.toLong(), TimeUnit.SECONDS).compose(SchedulerTransformer()).subscribe {
            // If the callee answered, refused or was cancelled, a handler has cleared matching by
            // now. Otherwise the uid is ignored for this session and the call is cancelled, which
            // its cancelCall message reports.
            if (matching) {
                if (uid != null && uid.isNotEmpty()) {
                    Logger.tag("VideoSpeedDating").log("用户" + uid + " 达到10s还没回应 发起cancel指令")
                    ignoredUids.add(uid)
                    // 10s 没回应就取消呼叫
                    CallCommands.cancelCall(null)
                    return@subscribe
                }
            }
            // Reached when the callee already replied; disposing here is the only cleanup on that
            // path.
            callTimeoutDisposable?.takeIf { !it.isDisposed }?.dispose()
        }
        //发起通话请求 第三个参数表示匹配的id
        CallCommands.requestCall(uid, 3, matchId)
    }

    /**
     * 开始匹配
     */
    private fun startMatch(matchId: String? = null) {
        Logger.tag("VideoSpeedDating").log("startMatch() called with: matchId = " + matchId)
        // A null matchId means a fresh start from the button, so users ignored in the previous
        // session may be matched again. Polls and refusals pass the current id and keep the set.
        if (matchId == null) {
            ignoredUids.clear()
        }

        // Stops a pending poll so a refusal-triggered restart doesn't end up running two poll
        // timers.
        matchLimitDisposable?.takeIf { !it.isDisposed }?.dispose()
        // start makes the event active again; every handler checks isStart, so stopMatching
        // setting it inactive silences late replies.
        videoSpeedDatingBean.start()
        videoSpeedDatingBean.matchId = matchId
        requestMatch()
    }

    private fun requestMatch() {
        val matchObservable: Observable<DatingActionEvent> = repository.requestVideoSign(videoSpeedDatingBean)
        matchObservable.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(object : NetworkObserver<DatingActionEvent>() {
            override fun onNext(o: DatingActionEvent) {
                handleMatch(o)
            }

            private fun handleMatch(t: DatingActionEvent) {
                // A reply that arrives after stopMatching is dropped, so it can't restart the UI,
                // the poll timer or the safety timer.
                if (videoSpeedDatingBean.isStart()) {
                    updateMatchUi()
                    startScanAnimation()
                    // Kept before it is overwritten so scheduleSafetyCheck can tell whether the
                    // server moved to a new match id.
                    val beforeM = videoSpeedDatingBean.matchId
                    videoSpeedDatingBean.matchId = t.matchId
                    // 轮询寻找用户
                    startPollTimer()
                    // 匹配 id 变化时重新开始兜底检测
                    scheduleSafetyCheck(beforeM, t.matchId)
                }
            }

            protected override fun shouldToastApiError(e: ApiException?): Boolean {
                if (videoSpeedDatingBean.isStart()) {
                    when (e?.getCode()) {
                        // Code 50203 offers a recharge dialog; its positive button opens the
                        // recharge list only when the host is a BaseMFragmentActivity.
                        50203 -> MessageDialog2.Builder(mActivity).setTitle(R.string.call_no_balance_title2).setNegativeText(R.string.cancel).setCancelableOnTouchOutside(false).setPositiveText(
                            R.string.recharge
                        ).setPositiveListener {
                            // 前往充值

                            val activity = mActivity as? BaseMFragmentActivity ?: return@setPositiveListener
                            RechargeDialogManager().observeRechargeList(activity, 2)
                        }.create().show()
                        50216 -> {
                            //没有符合条件的用户
                            showNoBodyDialog()
                        }
                        else -> {}
                    }
                    // Any API error ends an active session. The return value still comes from the
                    // base class, so the error toast may also appear.
                    stopMatching()
                }

                return super.shouldToastApiError(e)
            }

            protected override fun shouldToastNetworkError(e: NetworkException?): Boolean {
                // Network errors stop matching even if it was already inactive; stopMatching
                // ignores that case.
                stopMatching()
                return super.shouldToastNetworkError(e)
            }
        })
    }

    /**
     * 兜底策略(一直进行兜底检测)
     */
    @SuppressLint("AutoDispose")
    private fun scheduleSafetyCheck(beforeMatchId: String?, afterMatchId: String?) {
        // The 5-minute timer is re-armed only when the match id changes or the previous timer was
        // disposed, which cancelAllTimers does on every stop. Polls that return the same id keep
        // the original deadline, and the first call arms nothing if both ids are equal.
        if (beforeMatchId != afterMatchId || safetyDisposable?.isDisposed == true) {
            safetyDisposable?.takeIf { !it.isDisposed }?.dispose()
            safetyDisposable = Observable.timer(5L, TimeUnit.MINUTES).compose(SchedulerTransformer()).subscribe {
                Log.d(logTag, "safetyCheck() called 容错保证时间到 停止速配")
                showNoBodyDialog()
                stopMatching()
                // Reports 300 s, the full five minutes, as the waiting time for the automatic
                // stop.
                OperationHelper.build().onEventCallWaitingTime(
                    Constants.VIDEO_MATCHING_CANCEL_AND_HANGUP,
                    300.toString(),
                    UserInfoConfig.getInstance().id,
                    ChatCallManager.getInstance().callLogId.toString()
                )
            }
        }
    }

    private fun showNoBodyDialog() {
        // Blocks touch-outside dismissal so the user must confirm the no-match message; the
        // positive action does nothing more.
        MessageDialog2.Builder(mActivity).setMessage(R.string.video_speed_dating_nobody).setCancelableOnTouchOutside(false).setSinglePositiveButton(true).setPositiveListener { }.create().show()
    }

    /**
     * 开始扫描动画
     */
    fun startScanAnimation() {
        // The view's tag marks a running scan so repeated polls don't restart the rotation.
        // clearScanAnimation resets it.
        if (ivScan.tag == true) {
            return
        }
        ivScan.tag = true
        ivScan.startAnimation(scanAnimation)
    }

    /**
     * 轮询时间到后再次请求匹配
     */
    @SuppressLint("AutoDispose")
    private fun startPollTimer() {
        matchLimitDisposable?.takeIf { !it.isDisposed }?.dispose()
        // Cleared here because stopMatching sets it; a timer that fires after a stop checks it
        // and does not call startMatch again.
        userStopped = false
        // Fires matchLimitTime seconds after each successful match reply and asks again with the
        // current matchId. After a stop, userStopped is true and the callback does nothing.
        matchLimitDisposable = Observable.timer(MFConfig.getInstance().matchLimitTime.toLong(), TimeUnit.SECONDS).compose(SchedulerTransformer()).subscribe {
            if (!userStopped) {
                Logger.tag("VideoSpeedDating").log("轮询时间到，再请求一次接口")
                startMatch(videoSpeedDatingBean.matchId)
            }
        }
    }

    private fun updateMatchUi() {
        // Button and tip text both follow the bean's started state, so this runs after every start
        // and stop.
        tvConfirm.text = UIUtils.getString(
            if (!videoSpeedDatingBean.isStart()) R.string.open_video_speed_dating_match
            else R.string.close_video_speed_dating_match
        )
        tvVideoSpeedDatingTips.text = UIUtils.getString(
            if (!videoSpeedDatingBean.isStart()) R.string.video_speed_dating_match_tips_default
            else R.string.video_speed_dating_match_tips_matching
        )
        updatePriceTips()
    }

    private fun showPermissionDialog(message: String) {
        if (permissionDialog == null) {
            // The dialog is built once with the first message; later calls show that same dialog.
            // The positive button opens the app's permission settings.
            permissionDialog = MessageDialog2.Builder(mActivity).setMessage(message).setMessageGravity(Gravity.LEFT).setPositiveText(R.string.go_to_settings).setPositiveListener {
                AndPermission.with(mActivity).runtime().setting().start()
            }.setNegativeListener { }.create()
        }
        if (permissionDialog != null && !permissionDialog!!.isShowing) {
            permissionDialog!!.show()
        }
    }

    private fun stopMatching() {
        // Does nothing when already idle, so the many error paths can call it without
        // double-cancelling or repeating UI work.
        if (videoSpeedDatingBean.isStart()) {
            Logger.tag("VideoSpeedDating").log("stopMatching() called")
            // Set before the timers are disposed so a poll callback already in flight sees it and
            // doesn't call startMatch.
            userStopped = true
            videoSpeedDatingBean.stop()
            // Only an unanswered outgoing call is cancelled; when matching is false there is
            // nothing to cancel on the server.
            if (matching) {
                CallCommands.cancelCall(null)
            }
            cancelAllTimers()
            updateMatchUi()
            clearScanAnimation()
        }
    }

    /**
     * 清除扫描动画
     */
    private fun clearScanAnimation() {
        val scanBgView: ImageView? = ivScan
        scanBgView?.clearAnimation()
        //清除标记，下次可重新开始动画
        val scanImg: ImageView = ivScan
        scanImg.tag = null
    }

    /**
     * 参数
     */
    protected override fun initData(bundle: Bundle?) {
        // The bundle parameter isn't used; the list comes from the fragment arguments set in
        // create.
        val arguments = arguments
        videoDates = arguments?.getParcelableArrayList(KEY_USER_LIST)
        // A null or empty list, including create(null), falls back to the server recommendations.
        if (videoDates.isNullOrEmpty()){
            loadRecommendedDates()
        }else{
            loadHeaderAvatars(videoDates!!)
        }

        initImmersionBar()
    }

    /**
     * 视频推荐 只加载了头像url
     */
    private fun loadRecommendedDates() {
        // The avatars shown here are only decoration for the search; empty results leave the
        // header views as they are.
        val datesObservable = FriendsRepository.getInstance().getVideoDates(0,1)
        datesObservable.`as`(
            AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(
                    this,
                    Lifecycle.Event.ON_DESTROY
                )
            )
        ).subscribe(object : NetworkObserver<List<VideoDateBean>>() {
            override fun onNext(response: List<VideoDateBean>) {
                videoDates = response
                videoDates?.let {
                    if (it.isNotEmpty()) {
                        loadHeaderAvatars(it)
                    }
                }
            }
        })
    }

    fun initImmersionBar() {
        ImmersionBar.with(this).navigationBarColor(R.color.white).titleBar(R.id.topView, false).transparentStatusBar().init()
    }

    companion object {
        @JvmStatic
        fun create(list: ArrayList<VideoDateBean>?) =
            VideoSpeedDatingMaleFragment().apply {
                val bundle = Bundle()
                // Stores a null list as-is; initData treats it like an empty one.
                bundle.putParcelableArrayList(KEY_USER_LIST, list)
                arguments = bundle
            }

        private const val TAG = "VideoSpeedDating"

        /**
         * Formatted into the price tip whenever the free trial isn't available.
         */
        private const val PRICE = "50"
        private const val KEY_USER_LIST = "user_list"

    }

    override fun onDestroyView() {
        // Stops the avatar carousel loop; otherwise its posted runnables would touch views that no
        // longer exist.
        handler.removeCallbacksAndMessages(null)
        messageCenter.unregister(this)
        // Timers are disposed without calling stopMatching, so the session state isn't reset and
        // no cancel is sent when the view is destroyed.
        cancelAllTimers()
        super.onDestroyView()
    }

    private fun cancelAllTimers() {
        matchLimitDisposable?.takeIf { !it.isDisposed }?.dispose()
        callTimeoutDisposable?.takeIf { !it.isDisposed }?.dispose()
        safetyDisposable?.takeIf { !it.isDisposed }?.dispose()
    }

    override fun onBackPressed(): Boolean {
        // Back first ends an active match and consumes the press; only a second press while idle
        // leaves.
        if (videoSpeedDatingBean.isStart()) {
            stopMatching()
            return true
        }

        return super.onBackPressed()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: RewardChangedEvent) {

        updatePriceTips()
    }

    private fun updatePriceTips() {
        val btnText = tvConfirmTips
        // The reward flag changes on call accept and stop, and RewardChangedEvent triggers this
        // refresh through onMainEvent.
        btnText.text = if (MFConfig.getInstance().vdReward) {
            UIUtils.getString(R.string.video_speed_dating_free_experience)
        } else {
            UIUtils.getString(R.string.video_data_price, PRICE)
        }


    }

    class AcceptCallEvent(val result: AcceptCallResult, val startTimeMillis: Long)

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMainEvents(event: AcceptCallEvent) {
        Log.d(TAG, "onMainEvents called with: event = $event")
        /**
         * Reached for a call parked while the app was in the background. The parked heartbeat is
         * stopped and the sticky event removed so it is handled only once.
         */
        ChatCallManager.getInstance().stopHeartbeat()
        EventBus.getDefault().removeStickyEvent(AcceptCallEvent::class.java)
        val baseMFragmentActivity =
            requireActivity() as BaseMFragmentActivity
        /**
         * Passes the seconds since the accept arrived, rounded up; e.g. 2,300 ms passes 3.
         */
        ChatCallManager.getInstance().acceptCall(
            baseMFragmentActivity,
            "${event.result.data.uid}",
            event.result,
            ceil((System.currentTimeMillis() - event.startTimeMillis) / 1000f).toInt()
        )
    }

    override fun onStart() {
        // Registers before super.onStart so a sticky AcceptCallEvent posted in the background is
        // delivered as soon as the fragment becomes visible.
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
        // If another activity is now on top, matching stops. If this fragment's activity is still
        // on top, for example after the screen turns off, matching keeps running.
        val topActivity = BaseApp.getTopActivity().get() ?: return
        topActivity.takeIf { it != mActivity }?.apply {
            // 不是当前界面停止速配
            stopMatching()
        }
    }
}
