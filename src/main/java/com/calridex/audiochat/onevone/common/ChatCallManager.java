/*
 * Runs one-on-one audio and video calls as a single shared manager: it sends call requests through
 * the socket command layer and listens on the message bus for request replies, hang-ups and
 * low-balance notices. It drives the call media through one of two engines, chosen by callMode
 * (Zego or TRTC). startCall joins the room and publishes the local stream, then starts a heartbeat
 * and a one-second duration timer. Remote-stream events, camera changes, duration ticks and
 * end-of-call tips go out to every registered CallListener. endCall and release stop the timers
 * and the engine. isPlaying, callDuration and the media flags are shared state that the UI reads
 * back through getters.
 */
package com.calridex.audiochat.onevone.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.ViewGroup;

import com.lormedex.calridex.call.ActivityHolder;
import com.lormedex.calridex.call.CallInfo;
import com.lormedex.calridex.call.RewardChangedEvent;
import com.lormedex.social.callbacks.PlayerCallback2Adapter;
import com.lormedex.social.callbacks.PublisherCallbackAdapter;
import com.lormedex.social.callbacks.RoomCallbackAdapter;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.trtc.UserSigGenerator;
import com.calridex.audiochat.onevone.constant.CallEventConstants;
import com.calridex.audiochat.onevone.websocket.CallCommands;
import com.calridex.audiochat.onevone.zego.ZegoManager;
import com.calridex.audiochat.onevone.models.AcceptCallResult;
import com.calridex.audiochat.onevone.models.OVOStopCallModel;
import com.calridex.audiochat.onevone.models.OnMissCoinResult;
import com.calridex.audiochat.onevone.models.OnRequestCall;
import com.calridex.audiochat.onevone.models.OnStopCallResult;
import com.calridex.audiochat.onevone.service.CallService;
import com.calridex.audiochat.onevone.viewmodel.TrtcManager;
import com.calridex.audiochat.onevone.viewmodel.ZegoRoomManager;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.TimeUtils;
import com.gj.basemodule.websocket.service.GPushManager;
import com.gj.rong.fragment.FirstRechargeDialogFragment;
import com.zenlemex.chatpay.common.ui.RechargeDialogManager;
import com.zenlemex.login.model.MFConfig;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudListener;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageSource;
import tv.zenlemex.core.message.TypedMessageListener;
import tv.zenlemex.core.util.ToastUtils;

public class ChatCallManager {
    private static final String LOG_TAG = "";

    /**
     * Held weakly so this long-lived manager does not keep the screen alive. It is read only to
     * show the recharge dialog when a call request is refused for low balance.
     */
    private WeakReference<BaseMFragmentActivity> activityRef;
    /**
     * Makes registerMessageHandlers subscribe only once. Only release clears it, and only on the
     * Zego path, so that the next callUser or acceptCall subscribes again.
     */
    private boolean listenersRegistered;

    private String peerId;
    private int callId;
    private String playStreamId;
    /**
     * Elapsed call time in seconds. endCall and release reset it to 1, and startDurationTimer
     * back-dates its start time by this many seconds.
     */
    private long callDuration = 1;
    public TXCloudVideoView localView;
    public TXCloudVideoView remoteView;
    private String remoteUserId;
    public int vipLevel = 0;     // 对方的VIP等级
    public int mbId = 0;          // mbid
    private boolean isVideoCall = false;      //默认是语音聊
    /**
     * Created lazily as a copy-on-write list, so the timer thread can iterate while the UI adds or
     * removes listeners. It is set back to null when the last listener is removed, which is why
     * every fan-out checks for null first.
     */
    private List<CallListener> listeners;
    private static ChatCallManager instance;
    private boolean peerFlag = false;

    /**
     * Set by startCall from the server's rtc type. Only the value 1 selects TRTC, and every other
     * value takes the Zego branches.
     */
    public int callMode = 0;    //0 即构 1 TRTC
    public boolean rtcReady = false;
    /**
     * While true, release skips the full teardown, and isConnected can report true.
     */
    private boolean inBackground;
    public int pendingCode = 0;
    public int callLogId = 0;
    /**
     * Set by the miss-coin handler. It is cleared when a new call starts and by
     * resetCoinMissed(true).
     */
    private boolean coinMissed;

    /**
     * On TRTC this becomes true once the room is entered; on Zego it becomes true once a remote
     * stream starts playing. endCall and release clear it. It guards setCallDuration, the first
     * block of release and the re-entry check in startCall.
     */
    private boolean isPlaying;

    private FirstRechargeDialogFragment firstRechargeDialog;

    @Nullable
    private ZegoRoomManager callViewModel;

    /**
     * The message-bus handlers and the EventBus subscription are set up once here. callUser and
     * acceptCall subscribe again only after release has cleared listenersRegistered.
     */
    private ChatCallManager() {
        registerMessageHandlers();
        callViewModel = new ZegoRoomManager();
        EventBus.getDefault().register(this);
        payDialogHelper= new RechargeDialogManager();
    }

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both passed the first check from building two managers.
     */
    public static ChatCallManager getInstance() {
        if (instance == null) {
            synchronized (ChatCallManager.class) {
                if (instance == null) {
                    instance = new ChatCallManager();
                }
            }
        }
        return instance;
    }


    /**
     * 如果appConfig.isLogin则启动service
     */
    public void startIfLoggedIn() {
        Logger.info(LOG_TAG, "ChatCallManger ----- ");
        Logger.debug(LOG_TAG, "appConfig.isLogin: " + AppPrefs.getInstance().loggedIn);
        // When the user is not logged in, neither the push socket nor CallService is started.
        if (!AppPrefs.getInstance().loggedIn) {
            return;
        }
        // 绑定socket服务
        GPushManager.getInstance().bindService(ToastUtils.getContext());
        startCallService();
    }

    /**
     * 启动服务
     */
    public void startCallService() {
        // Uses the application context from ToastUtils, so the service start does not depend on
        // any activity still being alive.
        Intent intent = new Intent(ToastUtils.getContext(), CallService.class);
        ToastUtils.getContext().startService(intent);
    }

    public ZegoRoomManager getViewModel() {
        return callViewModel;
    }

    private Timer heartbeatTimer;
    private Timer pendingTimer;

    /**
     * 启动心跳包
     */
    public void startHeartbeat() {
        // Only creates a timer when none exists, so repeated calls keep a single heartbeat. The
        // first beat is sent at once (delay 0), then one every HEARTBEAT_INTERVAL_MS.
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CallCommands.sendHeartbeat();
                }
            }, 0, CallEventConstants.HEARTBEAT_INTERVAL_MS);
        }
    }

    /**
     * 停止心跳包
     */
    public synchronized void stopHeartbeat() {
        if (heartbeatTimer != null) {
            // A cancelled java.util.Timer cannot schedule again, so the field is nulled to let
            // startHeartbeat build a fresh one.
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * 通话结束，释放资源
     */
    public void endCall() {
        // On Zego this stops publishing and leaves the room; TRTC is left running here and exits
        // only in release. callDuration goes back to 1, so the next call's timer starts at one
        // second. Listeners get onCallReset last.
        synchronized (this) {
            isPlaying = false;
            if (!isTrtcMode()) {
                ZegoManager.getInstance().getLiveRoom().stopPublishing();
                ZegoManager.getInstance().getLiveRoom().logoutRoom();
            }
            stopHeartbeat();
            stopDurationTimer();
            callDuration = 1;
            if (null != listeners && listeners.size() > 0) {
                for (CallListener item : listeners) {
                    item.onCallReset();
                }
            }
        }
    }

    private String calleeId;

    public void callUser(BaseMFragmentActivity activity, String friendId, int type) {
        if (!listenersRegistered) {
            registerMessageHandlers();
        }
        // 开始拨打电话
        CallCommands.requestCall(friendId, type, null);
        calleeId = friendId;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * @param senderId 发送者Id
     * @param fromType 来源
     */
    public void acceptCall(final BaseMFragmentActivity activity, String senderId, AcceptCallResult acceptCallModel, int fromType) {
        // An empty or null sender id returns before any handler registration or navigation.
        if (TextUtils.isEmpty(senderId)) {
            return;
        }
        if (!listenersRegistered) {
            registerMessageHandlers();
        }
        this.activityRef = new WeakReference<>(activity);
        CallService.notifyActivities();
        // Opens the call screen as an accepted call, using the application context rather than the
        // passed activity.
        ChatCallActivity.start(ToastUtils.getContext(), senderId, ChatCallActivity.TYPE_ACCEPTED, fromType, true, true, acceptCallModel);
    }

    public void registerCallRequestHandler() {
        // Handles the server's reply to callUser. errno "0" opens the outgoing call screen with
        // the rtc type, VIP level and mbId from the reply. "101" shows the recharge dialog, and
        // any other errno shows the server message. calleeId is cleared after every handled reply,
        // so a second reply for the same request is ignored.
        MessageBus.getInstance().subscribe(new TypedMessageListener<OnRequestCall>(OnRequestCall.class) {
            @Override
            public void onMessage(MessageSource source, OnRequestCall message) {
                Logger.info(LOG_TAG, "OnRequestCall ---拨打方正在拨出电话---- ");
                if (calleeId == null) {
                    return;
                }
                AppPrefs.getInstance().setReceiveCallTime(String.valueOf(System.currentTimeMillis()));
                if (null != message.data) {
                    // The log id is stored whatever the errno, whenever the reply carries data.
                    getInstance().callLogId = message.data.getLogId();
                }
                if ("0".equals(message.errno)) {
                    // 正常流程
                    int type = message.data.getType();
                    CallService.notifyActivities();
                    ChatCallActivity.start(ToastUtils.getContext(), calleeId, ChatCallActivity.TYPE_OUTGOING, type == 0, message.data.getRtcType(), message.data.getVipLevel(), message.data.getMbId());
                } else if ("101".equals(message.errno)) {
                    //余额不足，弹窗提示充值
                    if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing() || activityRef.get().isDestroyed()) {
                        return;
                    }
                    payDialogHelper.observeRechargeList((BaseMFragmentActivity) activityRef.get(), 2);
                } else {
                    ToastUtils.showToast(message.msg);
                }
                calleeId = null;
            }
        }, "onRequestCall", this);
    }


    private RechargeDialogManager payDialogHelper;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ActivityHolder holder) {
        List<Activity> activities = BaseApp.getActivityStack();
        for (Activity activity : activities) {
            if (TextUtils.equals(activity.getClass().getSimpleName(), "ChatMainActivity")) {
                startIfLoggedIn();
                break;
            }
        }
    }

    //duration timer
    private Timer durationTimer;
    private long statStartTime;

    /**
     * Callbacks may arrive off the main thread; duration ticks, for example, come from the timer
     * thread. onCallTip's return value matters only for the illegal-content stop, where the first
     * listener returning true ends the loop.
     */
    public interface CallListener {
        void onDurationUpdated(String duration);

        void onRemoteVideoAvailable(String streamId, boolean rebindTextureView);

        void onRemoteCameraStatus(boolean isClose);

        boolean onCallTip(int code, String msg);

        void onMissCoinTip(String msg);

        void onStatusUpdated(String msg);

        void onCallReset();
    }


    public void bindRemoteTexture(String streamId, TextureView remoteView) {
        //  将流渲染到TextureView上
        callViewModel.setRemoteView(streamId, remoteView);
    }

    /**
     * 绑定远端控制器
     *
     * @param remoteView
     */
    public void bindRemoteView(TXCloudVideoView remoteView) {
        this.remoteView = remoteView;
        android.util.Log.d(LOG_TAG, "updatePlayView() called with: remoteUserId = [" + remoteUserId + "], view = [" + remoteView + "]");
        // TRTC path: uses remoteUserId, which the room listener last set from
        // onRemoteUserEnterRoom or onUserVideoAvailable.
        TrtcManager.instance.getTrtcCloud().startRemoteView(remoteUserId, remoteView);
    }

    /**
     * 切换前后摄像头
     *
     * @param enabled
     */
    public void setPreviewFront(boolean enabled) {
        if (isTrtcMode()) {
            TrtcManager.instance.switchCamera2(enabled);
        } else {
            if (null != callViewModel) {
                callViewModel.setFrontCamera(enabled);
            }
        }
        // Records the choice so that startPreview2 opens the same camera the next time preview
        // starts.
        frontCamera = enabled;
    }

    // 打开或者关闭摄像头
    public void setLocalVideoEnabled(boolean localVideoEnable) {
        if (isTrtcMode()) {
            // On TRTC, re-enabling video pauses localView, removes it from its parent and adds it
            // back, then resumes it. localView must be attached at that point, because getParent
            // is cast and used without a null check. Disabling pauses the view and stops the TRTC
            // preview. On Zego the flag goes to the room helper. localVideoOn is updated either
            // way.
            if (localVideoEnable) {
                if (localView != null) {
                    localView.onPause();
                    ViewGroup parent = (ViewGroup) localView.getParent();
                    parent.removeView(localView);
                    parent.addView(localView);
                    localView.onResume();
                }
            } else {
                if (localView != null) {
                    localView.onPause();
                }
                TrtcManager.instance.stopLocalPreview2();
            }
        } else {
            callViewModel.enableCamera(localVideoEnable);
        }
        localVideoOn = localVideoEnable;
    }

    public void bindLocalTexture(@NotNull String streamId, @NotNull TextureView textureView) {
        // Zego path: calls startPlaying on the room helper with the given stream id and texture.
        callViewModel.startPlaying(streamId, textureView);
    }

    public void startRemotePlayback(@NotNull String remoteUserId, @NotNull TXCloudVideoView remoteView) {
        // Like bindRemoteView, but takes the user id directly and leaves the stored remoteUserId
        // unchanged.
        this.remoteView = remoteView;
        TrtcManager.instance.getTrtcCloud().startRemoteView(remoteUserId, remoteView);
    }

    public boolean attachTexture(@NotNull TextureView textureView) {
        return callViewModel.startPreview(textureView);
    }

    /**
     * 绑定本地控制器
     *
     * @param previewView
     */
    public boolean startPreview2(@NotNull TXCloudVideoView previewView, boolean localVideoEnable) {
        android.util.Log.d(LOG_TAG, "startPreview() called with: previewView = [" + previewView + "]");
        // Stores the view so that setLocalVideoEnabled and stopPreview can pause it later. The
        // preview opens with the current frontCamera flag, and the method always returns true.
        localView = previewView;
        TrtcManager.instance.getTrtcCloud().startLocalPreview(frontCamera, previewView);
        TrtcManager.instance.getTrtcCloud().muteLocalVideo(localVideoEnable);
        return true;
    }

    public void muteLocalVideo2(boolean flag) {
        TrtcManager.instance.getTrtcCloud().muteLocalVideo(flag);
    }


    public void stopPreview() {
        if (isTrtcMode()) {
            // localView must already have been set by startPreview2.
            localView.onPause();
            TrtcManager.instance.getTrtcCloud().stopLocalPreview();
            TrtcManager.instance.getTrtcCloud().muteLocalVideo(true);
        } else {
            callViewModel.stopPreview(false);
        }
    }


    /**
     * 开启通话计时
     */
    public void startDurationTimer() {
        // Only one duration timer runs at a time. The start time is set to now minus callDuration
        // seconds, so a call resumed at callDuration 30 gets statStartTime = now - 30000 ms. Its
        // first tick, fired immediately, reports 30 seconds, and every later tick adds one.
        if (null == durationTimer) {
            durationTimer = new Timer();
            //把开始时间设为通话开始的时间,而不是启动定时任务的时间
            statStartTime = System.currentTimeMillis() - callDuration * 1000;
            Logger.info(LOG_TAG, " startTime ---- mStatTime : " + statStartTime + " mCallTime : " + callDuration);
            durationTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Elapsed time is recomputed from the wall clock rather than incremented, so
                    // late or skipped ticks do not drift the count.
                    callDuration = (System.currentTimeMillis() - statStartTime) / 1000;
                    String duration = TimeUtils.formatDuration(callDuration);
                    // Copied to a local because removeCallListener2 can null the field between the
                    // size check and the loop.
                    List<CallListener> current = listeners;
                    if (null != current && current.size() > 0) {
                        for (CallListener item : current) {
                            item.onDurationUpdated(duration);
                        }
                    }
                }
            }, 0, 1000);
        }
    }

    private void stopDurationTimer() {
        if (null != durationTimer) {
            durationTimer.cancel();
            durationTimer = null;
        }
    }

    public void setCallDuration(long callDuration) {
        // Ignored while a call is playing, so a running count is not overwritten. Otherwise the
        // value only seeds the next startDurationTimer.
        if (!isPlaying) {
            this.callDuration = callDuration;
        }
    }

    public void sendCallEndMessage(OVOStopCallModel stopModel) {
        // msgType 1 posts the server's text only when it is non-empty and the local user sent it.
        // Because of that check, targetId in this branch is always peerId.
        if (1 == stopModel.msgType) {
            if (stopModel.msg != null && !stopModel.msg.isEmpty() && UserInfoConfig.getInstance().id.equals(stopModel.fromUid)) {
                String targetId = UserInfoConfig.getInstance().id.equals(stopModel.fromUid) ? peerId : UserInfoConfig.getInstance().id;
                String msg = stopModel.msg;
                if (UserInfoConfig.getInstance().id.equals(stopModel.fromUid)) {
                    vipLevel = UserInfoConfig.getInstance().vipLevel;
                    mbId = UserInfoConfig.getInstance().mbId;        // 自己的MBId
                }
                EventBus.getDefault().post(new CallInfo(stopModel.fromUid, targetId, msg, isVideoCall, true, vipLevel, mbId, "", stopModel.intimacy, stopModel.intimacyLevel, stopModel.nextIntimacy));
            }
        } else if (0 == stopModel.msgType) {
            // msgType 0 builds a call label plus the formatted duration. The target is the peer
            // when the local user started the call, otherwise the local user's own id. Any other
            // msgType posts nothing.
            String targetId = UserInfoConfig.getInstance().id.equals(stopModel.fromUid) ? peerId : UserInfoConfig.getInstance().id;
            String msg = isVideoCall ? ToastUtils.getString(R.string.video_call) : ToastUtils.getString(R.string.call_msg_audio);
            msg = msg + TimeUtils.formatDuration(stopModel.duration);
            // vipLevel and mbId are replaced with the local user's values only when the local user
            // is the sender. Otherwise whatever was stored before is posted.
            if (UserInfoConfig.getInstance().id.equals(stopModel.fromUid)) {
                vipLevel = UserInfoConfig.getInstance().vipLevel;
                mbId = UserInfoConfig.getInstance().mbId;        // 自己的MBId
            }
            EventBus.getDefault().post(new CallInfo(stopModel.fromUid, targetId, msg, isVideoCall, false, vipLevel, mbId, "", stopModel.intimacy, stopModel.intimacyLevel, stopModel.nextIntimacy));
        }
    }


    // 设置对方信息
    public void setPeerInfo(String peerId, boolean isFreeCall) {
        this.peerId = peerId;
        this.peerFlag = isFreeCall;
    }

    public void addCallListener(CallListener listener) {
        if (null == listeners) {
            listeners = new CopyOnWriteArrayList<>();
        }
        // There is no duplicate check, so a listener added twice receives every callback twice.
        listeners.add(listener);
    }


    public void removeCallListener2(CallListener listener) {
        android.util.Log.d(LOG_TAG, "removeCallListener() called with: listener = [" + listener + "]");
        if (null != listeners && listeners.size() > 0) {
            listeners.remove(listener);
            // Nulling the emptied list lets addCallListener build a fresh one.
            if (listeners.size() == 0) {
                listeners = null;
            }
        }
    }


    /**
     * These flags mirror the UI's media toggles. Their setters differ: setSpeakerOn and setMicOn
     * also drive the engine, while setLocalVideoOn and setFrontCamera only record the value.
     */
    private boolean localVideoOn = true;
    private boolean frontCamera = true;
    private boolean micOn = true;
    private boolean speakerOn = true;

    private void resetMediaFlags() {
        //全部重置
        localVideoOn = true;
        frontCamera = true;
        micOn = true;
        speakerOn = true;
    }

    // 完全退出
    public void release() {
        // The first block runs when no call is playing: it shuts the engine down, and on Zego it
        // also leaves the message bus so the handlers are registered again on the next call. The
        // second block runs when the app is in the foreground and does the full stop. If both
        // conditions hold, both blocks run. While a call plays in the background, nothing happens.
        if (!isPlaying) {
            if (isTrtcMode()) {
                TrtcManager.instance.stopPublishingAndExit();
            } else {
                ZegoManager.getInstance().release();
                MessageBus.getInstance().unregister(this);
                listenersRegistered = false;
            }
            resetMediaFlags();
        }
        if (!inBackground) {
            isPlaying = false;
            stopHeartbeat();
            stopDurationTimer();
            callDuration = 1;
            resetMediaFlags();
            if (isTrtcMode()) {
                TrtcManager.instance.stopPublishingAndExit();
            } else {
                // Detaches the publisher and room callbacks before stopping and logging out. The
                // player callback is detached last.
                ZegoManager.getInstance().getLiveRoom().setZegoLivePublisherCallback(null);
                ZegoManager.getInstance().getLiveRoom().setZegoRoomCallback(null);
                ZegoManager.getInstance().getLiveRoom().stopPublishing();
                ZegoManager.getInstance().getLiveRoom().logoutRoom();
                ZegoManager.getInstance().getLiveRoom().setZegoLivePlayerCallback(null);
            }
        }
    }


    public boolean isTrtcMode() {
        return callMode == 1;
    }

    public void startCall(int roomId, int rtcType) {
        this.callMode = rtcType;
        Logger.warn(LOG_TAG, "startCall " + roomId + "    isPlaying:" + isPlaying);
        // When the same room is started again while playing, no new join happens. Listeners only
        // get the current remote stream again with rebind set to true, so a recreated screen can
        // re-attach its view.
        if (isPlaying && this.callId == roomId) {
            //已经在播放了
            if (null != listeners && listeners.size() > 0) {
                for (CallListener item : listeners) {
                    if (isTrtcMode()) {
                        item.onRemoteVideoAvailable(remoteUserId, true);
                    } else {
                        item.onRemoteVideoAvailable(playStreamId, true);
                    }
                }
            }
            return;
        }
        coinMissed = false;
        this.callId = roomId;
        // The local stream id is the own user id, a dash and the room id; user 42 in room 1001
        // gives "42-1001".
        String streamId = "" + UserInfoConfig.getInstance().id + "-" + roomId;
        if (isTrtcMode()) {
            startTrtcCall(roomId, streamId);
        } else {
            startZegoCall(roomId, streamId);
        }
        // The heartbeat and duration timer start right away, without waiting for the join result.
        getInstance().startHeartbeat();
        getInstance().startDurationTimer();
    }


    private void startTrtcCall(int roomId, String streamId) {

        String userId = UserInfoConfig.getInstance().id;

        android.util.Log.d(LOG_TAG, "callByTrtc() called with: roomId = [" + roomId + "], streamId = [" + streamId + "]");
        android.util.Log.d(LOG_TAG, "callByTrtc() called with: appId = YOUR_TRTC_APP_ID");
        // Only whether each signature is non-empty is logged, never the signature itself.
        android.util.Log.d(LOG_TAG, "callByTrtc() called with: userSig set = " + !TextUtils.isEmpty(MFConfig.getInstance().userSig));
        android.util.Log.d(LOG_TAG, "callByTrtc() called with: testUserSig set = " + !TextUtils.isEmpty(UserSigGenerator.generateTestSig(userId)));

        // The room type follows isVideoCall, so setVideoCall must be called before startCall.
        TrtcManager.instance.enterRoom2(isVideoCall ? TrtcManager.TYPE_VIDEO : TrtcManager.TYPE_AUDIO, userId, MFConfig.getInstance().userSig, roomId, streamId);

        TrtcManager.instance.getTrtcCloud().setListener(new TRTCCloudListener() {

            @Override
            public void onEnterRoom(long l) {
                super.onEnterRoom(l);
                // Unlike the Zego path, isPlaying turns true here on room entry, before any remote
                // stream arrives. Publishing with the local stream id starts only after entry.
                isPlaying = true;
                android.util.Log.d(LOG_TAG, "onEnterRoom() called with: l = [" + l + "]");
                TrtcManager.instance.getTrtcCloud().startPublishing(streamId, 0);
            }

            @Override
            public void onUserAudioAvailable(String s, boolean b) {
                android.util.Log.d(LOG_TAG, "onUserAudioAvailable() called with: s = [" + s + "" + b + "]");
                super.onUserAudioAvailable(s, b);
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                android.util.Log.d(LOG_TAG, "onUserVideoAvailable() called with: userId = [" + userId + "], available = [" + available + "]");
                super.onUserVideoAvailable(userId, available);

                // Events saying video became unavailable are ignored, so remoteUserId keeps the
                // last user who had video.
                if (available && userId != null) {
                    remoteUserId = userId;

                    if (listeners != null && !listeners.isEmpty()) {
                        for (CallListener listener : listeners) {
                            listener.onRemoteVideoAvailable(userId, false);
                        }
                    }
                }
            }

            @Override
            public void onMicDidReady() {
                android.util.Log.d(LOG_TAG, "onMicDidReady() called");
                super.onMicDidReady();
            }

            @Override
            public void onCameraDidReady() {
                android.util.Log.d(LOG_TAG, "onCameraDidReady() called");
                super.onCameraDidReady();
            }

            @Override
            public void onTryToReconnect() {
                android.util.Log.d(LOG_TAG, "onTryToReconnect() called");
                super.onTryToReconnect();
            }

            @Override
            public void onConnectionLost() {
                android.util.Log.d(LOG_TAG, "onConnectionLost() called");
                super.onConnectionLost();
            }

            @Override
            public void onFirstVideoFrame(String s, int i, int i1, int i2) {
                android.util.Log.d(LOG_TAG, "onFirstVideoFrame() called with: s = [" + s + "" + i + "" + i1 + "" + i2 + "]");
                super.onFirstVideoFrame(s, i, i1, i2);
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                // Recorded on entry too, so bindRemoteView has a user id even before remote video
                // is announced.
                remoteUserId = userId;
                android.util.Log.d(LOG_TAG, "onRemoteUserEnterRoom() called with: userId = [" + userId + "]");
                super.onRemoteUserEnterRoom(userId);
            }

            @Override
            public void onRemoteUserLeaveRoom(String s, int i) {
                android.util.Log.d(LOG_TAG, "onRemoteUserLeaveRoom() called with: s = [" + s + "" + i + "]");
                super.onRemoteUserLeaveRoom(s, i);
            }

            @Override
            public void onWarning(int i, String s, Bundle bundle) {
                android.util.Log.d(LOG_TAG, "onWarning() called with: i = [" + i + "" + s + "], bundle = [" + bundle + "]");
                super.onWarning(i, s, bundle);

            }

            @Override
            public void onError(int i, String s, Bundle bundle) {
                android.util.Log.d(LOG_TAG, "onError() called with: i = [" + i + "" + s + "], bundle = [" + bundle + "]");
                super.onError(i, s, bundle);
            }

        });

    }

    private void startZegoCall(int roomId, String streamId) {
        // Publish retries: any non-zero state triggers a retry. The count goes 0 to 1, 1 to 2 and
        // 2 to 3 with a retry each time, and the next failure, with the count above 2, only shows
        // the error toast. A success does not reset the count; only a new startZegoCall does.
        publishRetryCount = 0;
        //设置播放音量
        ZegoManager.getInstance().getLiveRoom().setPlayVolume(100);
        //启动Mic
        ZegoManager.getInstance().getLiveRoom().enableMic(true);
        //设置播放着的监听
        setupPlayerCallback();
        //设置发布者的监听
        ZegoManager.getInstance().getLiveRoom().setZegoLivePublisherCallback(new PublisherCallbackAdapter() {
            @Override
            public void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> info) {
                Logger.warn(LOG_TAG, "publish status = " + stateCode);
                if (stateCode != 0 && publishRetryCount > 2) {
                    ToastUtils.showToast(R.string.call_calling_err);
                    return;
                }
                if (stateCode != 0) {
                    publishRetryCount++;
                    startZegoPublish(streamID);
                }
            }
        });

        // The callbacks are installed before login so that no early event is missed. After a
        // successful login the local stream is published and the streams already in the room start
        // playing. A non-zero login code returns without any tip.
        ZegoManager.getInstance().getLiveRoom().loginRoom("" + roomId, null, 1, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {
                Logger.warn(LOG_TAG, "loginRoom code = " + errorCode + " stream id = " + streamId);
                if (errorCode != 0) {
                    return;
                }
                Logger.log("" + streamId);
                startZegoPublish(streamId);
                startPlayingStreams(zegoStreamInfos);
            }
        });

        ZegoManager.getInstance().getLiveRoom().setZegoRoomCallback(new RoomCallbackAdapter() {
            @Override
            public void onStreamUpdated(int type, @Nullable ZegoStreamInfo[] streamLists, @Nullable String s1) {
                Logger.warn(LOG_TAG, "ZegoRoomCallback type = " + type);
                // Update type 2001 starts playing the listed streams, 2002 stops them, and any
                // other type is only logged.
                if (type == 2001) {
                    startPlayingStreams(streamLists);
                } else if (type == 2002) {
                    stopPlayingStreams(streamLists);
                } else {

                    Logger.tag(LOG_TAG).info("");
                }
            }
        });
    }

    private int publishRetryCount;

    private void startZegoPublish(String streamId) {
        // Echo cancellation with a headset is switched on before each publish, including retries.
        ZegoManager.getInstance().getLiveRoom().enableAECWhenHeadsetDetected(true);
        ZegoManager.getInstance().getLiveRoom().startPublishing(streamId, "", 0);
    }

    private void stopPlayingStreams(@Nullable ZegoStreamInfo[] streamLists) {
        // A null stream array is ignored.
        if (streamLists == null) {
            return;
        }
        for (ZegoStreamInfo e : streamLists) {
            ZegoManager.getInstance().getLiveRoom().stopPlayingStream(e.streamID);
        }
    }

    private void startPlayingStreams(@Nullable ZegoStreamInfo[] streamLists) {
        if (streamLists == null) {
            return;
        }
        for (ZegoStreamInfo e : streamLists) {
            // Streams without an id are skipped.
            if (e.streamID != null) {
                startPlaying(e.streamID);
            }
        }
    }

    private void startPlaying(String streamId) {
        // playStreamId is recorded for rebindRemoteTexture and the startCall re-entry path. With
        // several streams, the last one played wins.
        playStreamId = streamId;
        Logger.warn(LOG_TAG, "startPlay streamId : " + streamId);
        isPlaying = true;
        // For video calls nothing is played here. Listeners are told about the stream and must
        // bind a TextureView through bindRemoteTexture. Audio calls play the stream with video
        // turned off and audio turned on.
        if (isVideoCall) {
            if (null != listeners && listeners.size() > 0) {
                for (CallListener item : listeners) {
                    item.onRemoteVideoAvailable(streamId, false);
                }
            }
        } else {
            ZegoManager.getInstance().getLiveRoom().startPlayingStream(streamId, null);
            ZegoManager.getInstance().getLiveRoom().activateVideoPlayStream(streamId, false);
            ZegoManager.getInstance().getLiveRoom().activateAudioPlayStream(streamId, true);
        }
    }

    protected void setupPlayerCallback() {
        // Video calls report remote camera state: status 1 means closed, and the first rendered
        // frame reports it open. Audio calls instead turn the local camera off, which also sets
        // localVideoOn to false.
        if (isVideoCall) {
            ZegoManager.getInstance().getLiveRoom().setZegoLivePlayerCallback(new PlayerCallback2Adapter() {
                @Override
                public void onRemoteCameraStatusUpdate(@Nullable String streamId, int status, int reason) {
                    Logger.debug(LOG_TAG, "画面变化了, isClose =  ${state==1}");
                    if (null != listeners && listeners.size() > 0) {
                        for (CallListener item : listeners) {
                            item.onRemoteCameraStatus(status == 1);
                        }
                    }
                }

                @Override
                public void onRenderRemoteVideoFirstFrame(@Nullable String s) {
                    Logger.debug(LOG_TAG, "收到对端的首帧了》。。。。。。");
                    if (null != listeners && listeners.size() > 0) {
                        for (CallListener item : listeners) {
                            item.onRemoteCameraStatus(false);
                        }
                    }
                }
            });
        } else
            setLocalVideoEnabled(false);
    }

    public void registerMessageHandlers() {
        // The flag is set only after all four subscriptions, under the keys onRequestCall,
        // stopCall, onStopCall and onMissCoin.
        if (!listenersRegistered) {
            MessageBus.getInstance().register(this);
            registerCallRequestHandler();
            //对方挂断
            MessageBus.getInstance().subscribe(new TypedMessageListener<OnStopCallResult>(OnStopCallResult.class) {
                @Override
                public void onMessage(MessageSource source, OnStopCallResult message) {
                    Logger.debug(LOG_TAG, "-----对方挂断------CMD_STOP_CALL---------");
                    // Remote hang-up. The reward is settled first, then a tip is chosen by type: 0
                    // is a normal hang-up, with no tip when extra is "phone" or "timeout"; 1 is no
                    // balance; 2 is illegal content. Without listeners the tip becomes a toast.
                    // Tips go out before endCall, so listeners see onCallTip before onCallReset.
                    if (message.data == null) {
                        return;
                    }
                    OVOStopCallModel stopModel = message.data;
                    handleRewardOnStop(stopModel);
                    if (message.data.type == 0) {
                        //执行正常的挂断
                        if (!("phone".equals(message.data.extra) || "timeout".equals(message.data.extra))) {
                            if (null != listeners && listeners.size() > 0) {
                                for (CallListener item : listeners) {
                                    item.onCallTip(0, ToastUtils.getString(R.string.call_hung_up_other));
                                }
                            } else {
                                ToastUtils.showToast(R.string.call_hung_up_other);
                            }
                        }
                    } else if (message.data.type == 1) {
                        if (null != listeners && listeners.size() > 0) {
                            for (CallListener item : listeners) {
                                item.onCallTip(0, ToastUtils.getString(R.string.call_no_balance));
                            }
                        } else {
                            ToastUtils.showToast(R.string.call_no_balance);
                        }
                    } else if (message.data.type == 2) {
                        if (null != listeners && listeners.size() > 0) {
                            // 直到有监听器处理了提示为止
                            for (CallListener item : listeners) {
                                boolean handled = item.onCallTip(1, ToastUtils.getString(R.string.illegal_content));
                                if (handled)
                                    break;
                            }
                        } else {
                            ToastUtils.showToast(R.string.illegal_content);
                        }
                    }
                    endCall();
                    sendCallEndMessage(stopModel);
                }
            }, "stopCall", this);

            //我方挂断
            MessageBus.getInstance().subscribe(new TypedMessageListener<OnStopCallResult>(OnStopCallResult.class) {
                @Override
                public void onMessage(MessageSource source, OnStopCallResult message) {
                    Logger.debug(LOG_TAG, "------我方挂断-----CMD_ON_STOP_CALL---------");

                    OVOStopCallModel stopModel = message.data;
                    // Local hang-up. endCall runs first here, so onCallReset comes before the tip.
                    // A null payload skips the end message and reward but still shows the cancel
                    // tip.
                    endCall();
                    if (null != stopModel) {
                        sendCallEndMessage(stopModel);
                        handleRewardOnStop(stopModel);
                    }
                    if (!(null != stopModel && ("phone".equals(stopModel.extra) || "timeout".equals(stopModel.extra)))) {
                        if (null != listeners && listeners.size() > 0) {
                            for (CallListener item : listeners) {
                                item.onCallTip(0, ToastUtils.getString(R.string.call_cancle));
                            }
                        } else {
                            ToastUtils.showToast(R.string.call_cancle);
                        }
                    }
                }
            }, "onStopCall", this);

            //余额不足
            MessageBus.getInstance().subscribe(new TypedMessageListener<OnMissCoinResult>(OnMissCoinResult.class) {
                @Override
                public void onMessage(MessageSource source, OnMissCoinResult message) {
                    // The flag is set even when no listener is registered, so a screen opened
                    // later can read it through isCoinMissed.
                    coinMissed = true;
                    if (null != listeners && listeners.size() > 0) {
                        for (CallListener item : listeners) {
                            item.onMissCoinTip(message.msg);
                        }
                    }
                }
            }, "onMissCoin", this);

            listenersRegistered = true;
        }
    }


    /****
     * 处理通话结束的Reward
     */
    private void handleRewardOnStop(OVOStopCallModel stopModel) {
        Logger.debug("收到了停止通话cmd userReward: " + stopModel.useReward + "");
        // The reward turns true and RewardChangedEvent is posted only when the call used no reward
        // and the shadow flag was set. The shadow flag is cleared every time.
        if (stopModel.useReward == 0 && MFConfig.getInstance().vdRewardShadow) {
            MFConfig.getInstance().vdReward = true;
            EventBus.getDefault().post(new RewardChangedEvent());
        }
        MFConfig.getInstance().vdRewardShadow = false;
    }


    public String getPeerId() {
        return peerId;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
        // The push manager's secure mode follows the background state.
        GPushManager.getInstance().setSecure(inBackground);
    }

    public boolean isVideoCall() {
        return isVideoCall;
    }

    public void setVideoCall(boolean videoCall) {
        isVideoCall = videoCall;
    }

    public boolean isCoinMissed() {
        return coinMissed;
    }

    public void resetCoinMissed(boolean reset) {
        // Passing false leaves the flag unchanged.
        if (reset)
            this.coinMissed = false;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public int getCallId() {
        return callId;
    }

    public void rebindRemoteTexture(TextureView textureView) {
        // Does nothing until a Zego remote stream has started playing, or when the view is null.
        if (TextUtils.isEmpty(playStreamId)) {
            return;
        }
        if (null != textureView) {
            bindRemoteTexture(playStreamId, textureView);
        }
    }

    public void rebindRemoteView(TXCloudVideoView remoteView) {
        if (null != remoteView) {
            bindRemoteView(remoteView);
        }
    }


    public void notifyDuration() {
        // Pushes the current value at once instead of waiting for the next tick.
        String duration = TimeUtils.formatDuration(callDuration);
        if (null != listeners && listeners.size() > 0) {
            for (CallListener item : listeners) {
                item.onDurationUpdated(duration);
            }
        }
    }

    public boolean isConnected() {
        // True only while a call is playing and the app is in the background.
        return isPlaying && inBackground;
    }


    public boolean isLocalVideoOn() {
        return localVideoOn;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void setSpeakerOn(boolean speakerOn) {
        if (isTrtcMode()) {
            TrtcManager.instance.setAudioRoute2(speakerOn);
        } else {
            ZegoManager.getInstance().getLiveRoom().setBuiltInSpeakerOn(speakerOn);
        }
        this.speakerOn = speakerOn;
    }

    public boolean isMicOn() {
        return micOn;
    }

    public void setMicOn(boolean micOn) {
        this.micOn = micOn;
        if (isTrtcMode()) {
            // TRTC takes a mute flag, so the stored mic state is inverted before it is passed on.
            TrtcManager.instance.muteLocalAudio2(!this.micOn);
        } else {
            ZegoManager.getInstance().getLiveRoom().enableMic(this.micOn);
        }
    }

    public void setLocalVideoOn(boolean localVideoOn) {
        this.localVideoOn = localVideoOn;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public void resumeSocket() {
        GPushManager.getInstance().retry();
    }

    public boolean isRemotePlaying() {
        // Reports the same isPlaying flag as isPlaying().
        return isPlaying;
    }

    public void resetViewModel() {
        // Calls the TRTC speed test whatever callMode is.
        TrtcManager.instance.startSpeedTest2();
    }
}
