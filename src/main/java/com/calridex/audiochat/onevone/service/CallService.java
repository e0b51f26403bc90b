/*
 * Runs in the background to turn server call messages into UI: incoming-call, call-resume and
 * cancel messages from MessageBus update the ChatCallManager singleton and then open
 * ChatCallActivity, post a notification, or dismiss one. EventBus events for activity pause,
 * resume and call logs track whether the app went to the background. When they require it,
 * fetchPendingCall asks CallRepository for pending call data. When a call is minimized, the video
 * views move into a VoiceFloatingView, and ChatCallManager callbacks keep that window's timer and
 * video current until the call resets. onCreate registers every listener, and onDestroy removes
 * them.
 */
package com.calridex.audiochat.onevone.service;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lormedex.calridex.call.ActivityHolder;
import com.lormedex.calridex.call.ActivityPauseEvent;
import com.lormedex.calridex.call.CallInfo;
import com.lormedex.calridex.call.CallLog;
import com.lormedex.calridex.call.CallState;
import com.lormedex.calridex.call.CallTimeoutCancelEvent;
import com.lormedex.calridex.call.MinimizeCallEvent;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.common.CallNotifier;
import com.calridex.audiochat.onevone.common.ChatCallManager;
import com.calridex.audiochat.onevone.constant.CallEventConstants;
import com.calridex.audiochat.onevone.event.ShowFloatingEvent;
import com.calridex.audiochat.onevone.models.OVORequestCallModel;
import com.calridex.audiochat.onevone.models.OnCallResume;
import com.calridex.audiochat.onevone.models.OnCallResumeResult;
import com.calridex.audiochat.onevone.models.OnRefuseCallResult;
import com.calridex.audiochat.onevone.models.RequestCallResult;
import com.calridex.audiochat.onevone.observer.BaseObserver;
import com.calridex.audiochat.onevone.call.CallRepository;
import com.calridex.audiochat.onevone.view.VoiceFloatingView;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.ActivityLifecycleListener;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.utils.ActivityUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageSource;
import tv.zenlemex.core.message.TypedMessageListener;
import tv.zenlemex.core.util.ToastUtils;

/**
 * Implements ChatCallManager.CallListener so that duration, reset and remote-video callbacks from
 * the call manager reach the floating window.
 */
public class CallService extends Service implements ChatCallManager.CallListener {
    private static final String TAG = "CallService";

    /**
     * Boolean intent extra read by onStartCommand; when it is true the floating window is shown,
     * just as for a ShowFloatingEvent.
     */
    public static final String EXTRA_SHOW_FLOATING = "extra_show_floating";
    /**
     * Created on the first showFloatingWindow call and reused after that; its click listener keeps
     * the video views captured at creation.
     */
    private VoiceFloatingView floatingView;
    /**
     * Set to true by showFloatingWindow; onDurationUpdated pushes the call time to the window only
     * while this is true.
     */
    private boolean floatingVisible;

    private com.calridex.audiochat.onevone.viewmodel.ZegoRoomManager viewModel;

    /**
     * Set one second after each activity pause to whether the app has left the foreground. It is
     * cleared on ActivityHolder and CallLog events, and a true value at an ActivityHolder event
     * triggers a fetch with log id 0.
     */
    private boolean wasInBackground = false;
    /**
     * Log id sent to getRequestCallInfo: 0 after a return from the background, or the CallLog
     * event's id. It is compared with lastCallId in the response.
     */
    private int pendingLogId = 0;
    /**
     * Holds the most recent incoming-call timeout; the cancelCall message and
     * CallTimeoutCancelEvent cancel it and set it to null.
     */
    Timer callTimeoutTimer;


    /**
     * Every live activity that implements ActivityLifecycleListener is closed for an incoming call;
     * other activities are skipped.
     */
    public static void notifyActivities() {
        List<Activity> activities = BaseApp.getActivities();
        for (Activity activity : activities) {
            if (activity instanceof ActivityLifecycleListener) {
                ((ActivityLifecycleListener) activity).closePage();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Sets up the MessageBus subscriptions and the ChatCallManager listener; onDestroy
        // reverses each of them together with the EventBus registration.
        initCallListeners();
        EventBus.getDefault().register(this);
        Logger.i(TAG, "-------CallService启动成功---------");
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service works only by being started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ----------");
        // The intent is null when the system recreates a sticky service, so the null check covers
        // that restart.
        if (intent != null && intent.getBooleanExtra(EXTRA_SHOW_FLOATING, false)) {
            showFloatingWindow();
        }
        return Service.START_STICKY;
    }

    /**
     * Runs on the main thread because showFloatingWindow moves views between parents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowFloatingEvent event) {
        showFloatingWindow();
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG, "onDestroy ----" + "CallService" + "---");
        Logger.i(TAG, "onDestroy ----" + "准备重启服务" + "---");
        super.onDestroy();
        MessageBus.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        ChatCallManager.getInstance().removeCallListener2(this);
        // Hides the floating window so it does not stay on screen after the service is destroyed.
        if (floatingView != null) {
            floatingView.hide();
        }

    }


    private void initCallListeners() {
        MessageBus.getInstance().register(this);
        Logger.i(TAG, "initCallLisenter -------");
        MessageBus.getInstance().subscribe(new TypedMessageListener<RequestCallResult>(RequestCallResult.class) {
            @Override
            public void onMessage(MessageSource source, RequestCallResult result) {

                // The receive time is stored before the data check, so every requestCall message
                // updates it, even one without data.
                AppPrefs.getInstance().setReceiveCallTime(String.valueOf(System.currentTimeMillis()));

                if (result.data!=null) {
                    ChatCallManager.getInstance().vipLevel = result.data.vipLevel;
                    ChatCallManager.getInstance().mbId = result.data.mbId;
                    ChatCallManager.getInstance().callLogId = result.data.logId;
                    // Only type 0 calls set pendingCode: an empty source gives 0, "dating" gives 2
                    // and "match" gives 3. Any other source leaves the previous pendingCode in
                    // place.
                    if (result.data.type==0){
                        if ("".equals(result.data.source)) {
                            ChatCallManager.getInstance().pendingCode = 0;
                        }else if ("dating".equals(result.data.source)){
                            ChatCallManager.getInstance().pendingCode = 2;
                        }else if ("match".equals(result.data.source)){
                            ChatCallManager.getInstance().pendingCode = 3;
                        }
                    }
                }

                // The timeout starts before the early returns below. Even when the call page is
                // already in front, or data is null, the dismiss event fires after
                // REQUEST_TIMEOUT_MS unless something cancels it.
                startCallTimeout();

                // The reference may hold null; instanceof is false for null, so that case
                // continues to the steps below.
                Activity ctx = BaseApp.getCurrentActivityRef().get();

                if (ctx instanceof ChatCallActivity) {
                    return;
                }


                // Closes pages that implement ActivityLifecycleListener before the call UI
                // appears. This runs before the null-data check.
                notifyActivities();

                if (result.data == null) {
                    return;
                }
                boolean isVideoCall = result.data.type == 0;


                // With an empty activity stack or no foreground activities, the user is alerted
                // with a notification. Otherwise the call page is opened directly.
                if (BaseApp.getActivityStack().isEmpty()||BaseApp.foregroundCount < 1) {
                    CallNotifier.showCallNotification(CallService.this,  result.data.uid+""
                            , result.data.nickname, isVideoCall,result.data.rtcType,ChatCallManager.getInstance().callLogId);

                } else {
                    long delayTime = 0;
                    // rtcType 0 delays opening the page by 1000 ms; any other rtcType opens it at
                    // once (delay 0).
                    if (result.data.rtcType==0) {
                        delayTime = 1000;
                    }
                    // Posting to the main looper runs the activity start on the UI thread,
                    // whatever thread delivered the message.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> openChatCallPage(result,isVideoCall),delayTime);
                }
            }

            private void openChatCallPage(RequestCallResult result, boolean isVideoCall) {
                ChatCallActivity.startIncomingCall(CallService.this, ""+result.data.uid, ChatCallActivity.TYPE_INCOMING, isVideoCall,result.data.rtcType,result.data.vipLevel,result.data.mbId,result.data.fee);
            }

        }, "requestCall", this);

        MessageBus.getInstance().subscribe(new TypedMessageListener<OnCallResumeResult>(OnCallResumeResult.class) {
            @Override
            public void onMessage(MessageSource source, OnCallResumeResult result) {

                Activity ctx = BaseApp.getCurrentActivityRef().get();

                // Ignored while the call page is current or the call is minimized;
                // showFloatingWindow sets the in-background flag.
                if (ctx instanceof ChatCallActivity||ChatCallManager.getInstance().isInBackground()) {
                    return;
                }
                if (result.getData()!=null){
                    ChatCallManager.getInstance().vipLevel = result.getData().getVipLevel();
                    ChatCallManager.getInstance().mbId = result.getData().getMbId();
                }
                if (result.getData() == null) {
                    return;
                }
                Logger.i(TAG, "initCallLisenter onMessageReceive -------" + result.getData().getFromUid());
                // Opens the ongoing call only after the microphone permission request below
                // completes.
                startCallFromResume(result);

            }

        }, "onCallResume", this);

        MessageBus.getInstance().subscribe(new TypedMessageListener<OnRefuseCallResult>(OnRefuseCallResult.class) {
            @Override
            public void onMessage(MessageSource source, OnRefuseCallResult result) {

                // The CallInfo event, with text chosen by video or voice type, is posted only when
                // no app activity is in the foreground.
                if (BaseApp.getActivityStack().isEmpty()||BaseApp.foregroundCount < 1) {

                    Logger.i(TAG, "OnRefuseCallResult EventBus onMessageReceive -------");

                    boolean isVideoCall = result.data.type == 0;
                    boolean needSendChatMsgForMale = false;
                    String cancelTxt = ToastUtils.getContext().getString(isVideoCall ? R.string.video_call_msg_cancle_by_other : R.string.call_msg_cancle_by_other);
                    EventBus.getDefault().post(new CallInfo("" + result.data.uid, UserInfoConfig.getInstance().id, cancelTxt, isVideoCall, needSendChatMsgForMale,ChatCallManager.getInstance().vipLevel,ChatCallManager.getInstance().mbId,"CANCEL_CALL_OR_ON_CANCEL_CALL"));
                }

                // The timer and the call notification are cleared for every cancelCall message,
                // foreground or not.
                if (callTimeoutTimer != null) {
                    callTimeoutTimer.cancel();
                    callTimeoutTimer = null;
                }

                CallNotifier.postDismissEvent(ToastUtils.getContext());

            }

        }, "cancelCall", this);

        // Registers the service for call callbacks; onDestroy removes it with removeCallListener2.
        ChatCallManager.getInstance().addCallListener(this);

    }

    /**
     * Requests RECORD_AUDIO through AndPermission. Granting leads to jumpToCallPage, and denial
     * shows a toast; there is no other outcome path.
     */
    private void startCallFromResume(OnCallResumeResult result) {
        AndPermission.with(getApplicationContext()).runtime().permission(Manifest.permission.RECORD_AUDIO)
                .rationale((context, data, executor) -> executeRationale(context, data, executor))
                .onGranted(data -> onMicPermissionGranted(result, data))
                .onDenied(data -> onMicPermissionDenied(data))
                .start();
    }

    /**
     * Continues the permission request at once, without showing any explanation to the user.
     */
    private static void executeRationale(Context context, List<String> data, RequestExecutor executor) {
        executor.execute();
    }

    private void onMicPermissionGranted(OnCallResumeResult result, List<String> permissions) {
        jumpToCallPage(result);
    }

    private static void onMicPermissionDenied(List<String> permissions) {
        ToastUtils.showToast(R.string.call_no_mic_permission);
    }

    private void jumpToCallPage(OnCallResumeResult result) {
        OnCallResume data = result.getData();
        String fromUid = "" + data.getFromUid();
        // The peer is toUid when the current user placed the call, and fromUid otherwise. For
        // example, with own id "42", fromUid 42 and toUid 7, the peer is "7" and the caller flag
        // is true. Type 0 means video.
        ChatCallActivity.startOngoingCall(this, UserInfoConfig.getInstance().id.equals(fromUid) ? "" + data.getToUid() : fromUid, ChatCallActivity.TYPE_ONGOING,
                data.getLogId(), data.getDuration(), UserInfoConfig.getInstance().id.equals(fromUid), data.getType() == 0,
                data.getRtc());
    }

    /**
     * Timer runs the task on its own thread after REQUEST_TIMEOUT_MS and posts the dismiss event.
     * Each incoming call creates a new Timer, and the field keeps only the latest one.
     */
    private void startCallTimeout() {
        callTimeoutTimer = new Timer();
        callTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                CallNotifier.postDismissEvent(ToastUtils.getContext());
            }
        }, CallEventConstants.REQUEST_TIMEOUT_MS);
    }



    @Subscribe
    public void onMainEvent(ActivityHolder event) {
        Logger.i(TAG, "ActivityResumeEvent isAppOnForeground --- " + isAppOnForeground());
        // Only a resume that follows a background period refetches, and it uses log id 0 rather
        // than a specific call.
        if (wasInBackground) {
            pendingLogId = 0;
            fetchPendingCall();
        }
        wasInBackground = false;

    }

    @Subscribe
    public void onMainEvent(CallTimeoutCancelEvent event) {
        if (callTimeoutTimer!=null){
            callTimeoutTimer.cancel();
            callTimeoutTimer = null;
        }
    }


    private void fetchPendingCall() {
        Activity ctx = BaseApp.getCurrentActivityRef().get();



        // Skips the request while the call page is current or the call is minimized.
        if (ctx instanceof ChatCallActivity) {
            return;
        }

        if(ChatCallManager.getInstance().isInBackground()){
            return;
        }

        // Computed once before the request; the response handler uses this value to choose between
        // its two main branches.
        boolean isTop = ActivityUtils.isOnTop(ctx,CallService.class.getSimpleName());
        Log.d(TAG, "getRequestCall: ---logIdddd-------"+pendingLogId);
        // The request runs on the io scheduler, and the result is handled on the main thread.
        CallRepository.getInstance().getRequestCallInfo(pendingLogId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<OVORequestCallModel>() {
            @Override
            public void onNext(OVORequestCallModel dataModle) {
                handleRequestCall(dataModle);
            }

            public void handleRequestCall(OVORequestCallModel ovoRequestCallModel) {
                Logger.i(TAG,"ActivityResumeEvent ovoRequestCallModel --- "+ovoRequestCallModel.uid);
                Logger.i(TAG,"ActivityResumeEvent ovoRequestCallModel.toString --- "+ovoRequestCallModel.toString());
                // A zero lastCallId keeps the existing callLogId. For example, lastCallId 0 with
                // callLogId 55 stays 55, while lastCallId 60 replaces it.
                ChatCallManager.getInstance().callLogId = ovoRequestCallModel.lastCallId!=0?ovoRequestCallModel.lastCallId:ChatCallManager.getInstance().callLogId;

                if (isTop){

                    int type = ovoRequestCallModel.lastType;
                    int uid = ovoRequestCallModel.lastFromUid;
                    int logId = ovoRequestCallModel.lastCallId;
                    int jumpUid = ovoRequestCallModel.uid;

                    // A lastFromUid of 0 opens no incoming page. Only CallState(true, …) is
                    // posted, plus MinimizeCallEvent if a call is currently playing.
                    if (uid == 0) {
                        Log.d("TAG", "onNext: ------推送通话--因为没有待接听的通话，只要跳转就行--");
                        EventBus.getDefault().post(new CallState(true, String.valueOf(jumpUid), ovoRequestCallModel.callTime, ovoRequestCallModel.type));
                        if (ChatCallManager.getInstance().isPlaying()) {
                            Log.d("TAG", "onNext: --callService----推送通话--正在接听，需要最小化--");
                            EventBus.getDefault().post(new MinimizeCallEvent());
                        }
                    } else {


                        // With an empty callTime, a lastCallId that matches the requested
                        // pendingLogId opens the page without posting CallState. A mismatch posts
                        // CallState(false, …) first.
                        if (ovoRequestCallModel.callTime.isEmpty()) {
                            Log.d("TAG", "onNext: -------推送通话--跳转私信页，不展示弹窗");

                            if (pendingLogId==logId){
                                // isInBackground and isInCallPage are read again when the response
                                // arrives, since they can change while the request is in flight.
                                // ctx is the activity captured before the request.
                                if (ctx instanceof ChatCallActivity) {
                                    return;
                                }
                                if(ChatCallManager.getInstance().isInBackground()){
                                    return;
                                }
                                if (isInCallPage()) {
                                    return;
                                }
                                ChatCallActivity.startIncomingCall(CallService.this, String.valueOf(uid), ChatCallActivity.TYPE_INCOMING, type == 0,ovoRequestCallModel.rtcType,ovoRequestCallModel.vipLevel,ovoRequestCallModel.mbId,ovoRequestCallModel.fee);

                            }else {
                                EventBus.getDefault().post(new CallState(false, String.valueOf(jumpUid), ovoRequestCallModel.callTime, ovoRequestCallModel.type));

                                if (ctx instanceof ChatCallActivity) {
                                    return;
                                }
                                if(ChatCallManager.getInstance().isInBackground()){
                                    return;
                                }
                                if (isInCallPage()) {
                                    return;
                                }
                                ChatCallActivity.startIncomingCall(CallService.this, String.valueOf(uid), ChatCallActivity.TYPE_INCOMING, type == 0,ovoRequestCallModel.rtcType,ovoRequestCallModel.vipLevel,ovoRequestCallModel.mbId,ovoRequestCallModel.fee);
                            }

                        } else {
                            // A non-empty callTime posts CallState(true, …) and then opens the
                            // incoming page, unless one of the guards returns first.
                            Log.d("TAG", "onNext: ------推送通话--有待接听的通话，需要跳转和展示通话页面--jumpUid:"+jumpUid+",callTime:"+ovoRequestCallModel.callTime+",type:"+type);
                            EventBus.getDefault().post(new CallState(true, String.valueOf(jumpUid), ovoRequestCallModel.callTime, ovoRequestCallModel.type));
                            if (ctx instanceof ChatCallActivity) {
                                Log.d("TAG", "onNext: ------推送通话--activity is ChatCallActivity--");
                                return;
                            }
                            if(ChatCallManager.getInstance().isInBackground()){
                                return;
                            }
                            if (isInCallPage()) {
                                return;
                            }
                            ChatCallActivity.startIncomingCall(CallService.this, String.valueOf(uid), ChatCallActivity.TYPE_INCOMING, type == 0,ovoRequestCallModel.rtcType,ovoRequestCallModel.vipLevel,ovoRequestCallModel.mbId,ovoRequestCallModel.fee);
                        }
                    }
                }else {
                    // Off the top, only a positive uid opens the page. This path uses uid and
                    // type, not the last* fields.
                    if (ovoRequestCallModel.uid > 0) {
                        notifyActivities();
                        int type = ovoRequestCallModel.type;
                        ChatCallActivity.startIncomingCall(CallService.this,  ""+ovoRequestCallModel.uid , ChatCallActivity.TYPE_INCOMING,type == 0,ovoRequestCallModel.rtcType,ovoRequestCallModel.vipLevel,ovoRequestCallModel.mbId,ovoRequestCallModel.fee);
                    }
                }
            }
        });
    }




    /**
     * True if a ChatCallActivity is anywhere in the activity stack, not only on top.
     */
    public boolean isInCallPage(){
        List<Activity> activities = BaseApp.getActivityStack();
        Activity ctx = BaseApp.getCurrentActivityRef().get();
        boolean isInCallPage = false;
        for (int i = 0; i <activities.size(); i++) {

            if (activities.get(i) instanceof ChatCallActivity){
                isInCallPage = true;
                break;
            }
        }

        return isInCallPage;
    }

    @Subscribe
    public void onMainEvent(ActivityPauseEvent event) {
        // Waits one second before checking. When the app moves between its own activities, the
        // next one has resumed by then and the app still reads as foreground. The no-argument
        // Handler uses the posting thread's looper.
        new Handler().postDelayed(this::updateForegroundState, 1000);
    }

    private void updateForegroundState() {
        Logger.i(TAG, "ActivityPauseEvent isAppOnForeground --- " + isAppOnForeground());
        wasInBackground = !isAppOnForeground();
    }

    @Subscribe
    public void onMainEvent(CallLog event) {
        // Clearing the flag stops a later ActivityHolder event from also refetching with log id 0.
        this.wasInBackground = false;
        this.pendingLogId = event.getLogId();
        fetchPendingCall();
    }



    /**
     * True only when a running process named after the package has IMPORTANCE_FOREGROUND. A null
     * process list gives false.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }




    private void showFloatingWindow() {
        TXCloudVideoView remoteView = ChatCallManager.getInstance().remoteView;
        TXCloudVideoView localView = ChatCallManager.getInstance().localView;
        if (floatingView == null) {
            floatingView = new VoiceFloatingView(this);
            floatingView.setOnClickListener(v -> onFloatingClick(remoteView, localView, v));
        } else {
            floatingView.showCallConnected();
        }
        // Marks the call as minimized; the resume and fetch paths check this flag and skip opening
        // call pages.
        ChatCallManager.getInstance().setInBackground(true);
        if (ChatCallManager.getInstance().isVideoCall()) {
            // In TRTC video mode, both views are moved into the floating window. Each must
            // currently have a parent, because the cast and removeView run unchecked. The local
            // view is paused while it moves, then added at index 0, so it is drawn beneath later
            // children.
            if (ChatCallManager.getInstance().isTrtcMode()) {
                ((ViewGroup) remoteView.getParent()).removeView(remoteView);
                floatingView.getTXCloudVideoView().addView(remoteView);
                ChatCallManager.getInstance().rebindRemoteView(remoteView);
                localView.onPause();
                ((ViewGroup) localView.getParent()).removeView(localView);
                floatingView.getLayoutVideo().addView(localView, 0);
                localView.onResume();
            } else {
                // Other modes keep the views in place and only rebind the remote texture to the
                // floating play view.
                ChatCallManager.getInstance().rebindRemoteTexture(floatingView.getVideoPlayView());
            }
        }
        // Requests a duration update, which reaches onDurationUpdated once floatingVisible is set.
        ChatCallManager.getInstance().notifyDuration();
        floatingVisible = true;
        // 1 = video mode, 2 = voice mode
        floatingView.show(ChatCallManager.getInstance().isVideoCall() ? 1 : 2);
    }


    private void onFloatingClick(TXCloudVideoView remoteView, TXCloudVideoView localView, View v) {
        // Taps after the call has finished do nothing; onCallReset leaves the window up for two
        // seconds in that state.
        if (floatingView.isCallFinished()) {
            return;
        }
        ChatCallManager.getInstance().setInBackground(false);
        if (ChatCallManager.getInstance().isTrtcMode()) {
            if (remoteView != null) {
                floatingView.getTXCloudVideoView();
            }
            // The local view leaves the floating layout so the call page can take it back; its
            // preview is stopped first.
            if (localView != null) {
                ChatCallManager.getInstance().stopPreview();
                floatingView.getLayoutVideo().removeView(localView);
            }
        }
        // Reopens the ongoing call page with duration 0 and the caller flag false, then dismisses
        // the window.
        ChatCallActivity.startOngoingCall(CallService.this, ChatCallManager.getInstance().getPeerId(), ChatCallActivity.TYPE_ONGOING, ChatCallManager.getInstance().getCallId(), 0L,false, ChatCallManager.getInstance().isVideoCall(),ChatCallManager.getInstance().callMode);
        floatingView.dismiss();
    }

    @Override
    public boolean onCallTip(int code, String msg) {
        // Code 1 is shown as a toast and reported as handled with true; any other code returns
        // false.
        if (code == 1) {
            ToastUtils.showMessage(msg);
            return true;
        }
        return false;
    }

    @Override
    public void onDurationUpdated(String duration) {
        if (floatingVisible && floatingView != null) {
            // View.post runs the update on the UI thread, whatever thread the callback arrives on.
            floatingView.post(() -> updateCallTime(duration));
        }
    }

    private void updateCallTime(String duration) {
        floatingView.setCallTime(duration);
    }

    @Override
    public void onRemoteCameraStatus(boolean enabled) {

    }

    @Override
    public void onMissCoinTip(String message) {

    }

    @Override
    public void onCallReset() {
        if (floatingView != null) {
            floatingView.showCallFinished();
            // The finished state stays visible for two seconds, then the window is hidden on the
            // main thread. The flag reset and release below run immediately, without waiting for
            // the timer.
            Observable.timer(2L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> hideFloatingDelayed(tick), e -> ignoreError(e));
        }

        ChatCallManager.getInstance().setInBackground(false);
        ChatCallManager.getInstance().release();
    }

    /**
     * An explicit error consumer keeps RxJava from passing timer errors to its global error
     * handler.
     */
    private static void ignoreError(Throwable e) throws Exception { }

    private void hideFloatingDelayed(Long tick) throws Exception {
        floatingView.hide();
    }

    @Override
    public void onStatusUpdated(String msg) {

    }

    /**
     * Acts only while the call is minimized and a floating window exists; otherwise the remote
     * stream is left to the call page.
     */
    @Override
    public void onRemoteVideoAvailable(String streamId, boolean rebindTextureView) {
        if (ChatCallManager.getInstance().isTrtcMode()) {
            if (!ChatCallManager.getInstance().isInBackground() || floatingView == null) {
                return;
            }
            if (rebindTextureView) {
                // TRTC mode uses remoteView, which showFloatingWindow placed inside the floating
                // window. It is either rebound or given new playback for the stream.
                ChatCallManager.getInstance().rebindRemoteView(ChatCallManager.getInstance().remoteView);
            } else {
                ChatCallManager.getInstance().startRemotePlayback(streamId, ChatCallManager.getInstance().remoteView);
            }
        } else {
            if (!ChatCallManager.getInstance().isInBackground() || floatingView == null) {
                return;
            }
            if (rebindTextureView) {
                // Other modes either rebind the remote texture or bind the stream to the floating
                // play view.
                ChatCallManager.getInstance().rebindRemoteTexture(floatingView.getVideoPlayView());
            } else {
                ChatCallManager.getInstance().bindLocalTexture(streamId, floatingView.getVideoPlayView());
            }
        }
    }

    private void resetCallState() {

    }


}
