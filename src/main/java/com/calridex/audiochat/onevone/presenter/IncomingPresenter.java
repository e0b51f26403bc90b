/*
 * Handles the callee's side of an incoming one-to-one call. accept and refuse send the answer
 * through CallCommands, and a one-minute countdown closes the screen through view.finishCall if
 * neither happens first. The constructor starts the countdown and a MessageBus subscription named
 * onAcceptCall. accept, refuse and onDestroy all stop the timer, and onDestroy also unregisters
 * from the bus. A failing Result with errno 101 opens the recharge dialog; any other failure is
 * treated as a cancelled call, which posts a CallInfo on EventBus and closes the view with the
 * server's message.
 */
package com.calridex.audiochat.onevone.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.lormedex.calridex.call.CallInfo;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.contract.CallContract;
import com.calridex.audiochat.onevone.websocket.CallCommands;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatpay.common.ui.RechargeDialogManager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageSource;
import tv.zenlemex.core.message.TypedMessageListener;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 通话中被呼叫用户弹框
 */
public class IncomingPresenter extends OVOBasePresenter implements CallContract.Presenter {

    private CallContract.View view;
    /**
     * The caller's uid, used as the first party of the CallInfo posted when the call is cancelled.
     */
    private String callerId;
    /**
     * Chooses between the video and voice wording of the cancel text.
     */
    private boolean isVideoCall;
    private Timer timer;
    private final int timeoutSeconds = 60;
    private int elapsedSeconds = 0;

    public IncomingPresenter(CallContract.View view,
                             String callerId,
                             boolean callType) {
        super(view);
        this.view = view;
        this.callerId = callerId;
        this.isVideoCall = callType;
        // The minute is counted from when the presenter is constructed, not from onStart.
        startTimer();
        listenForCancel();
    }

    @Override
    public void accept(@NotNull String uid) {
        // Stopping the timer before sending means the timeout can no longer close the screen while
        // the acceptance is on its way.
        stopTimer();
        CallCommands.acceptCall(uid);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void refuse(@NotNull String uid, @Nullable String reason) {
        stopTimer();
        // Unlike the caller side, the reason is passed on together with the uid.
        CallCommands.refuseCall(uid, reason);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageBus.getInstance().unregister(this);
        stopTimer();
    }

    /**
     * Can be called more than once, because the null check and the reset make later calls do
     * nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            // The first tick runs at delay 0 and then once per second on the Timer thread. Tick 60
            // lands at about 59 s, and view.finishCall then runs on that background thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    elapsedSeconds++;
                    if (elapsedSeconds >= timeoutSeconds) {
                        timer.cancel();
                        view.finishCall();
                    }
                }
            }, 0, 1000);
        }
    }

    private void listenForCancel() {
        MessageBus.getInstance().subscribe(
                new TypedMessageListener<Result>(Result.class) {
                    @Override
                    public void onMessage(MessageSource source, Result message) {
                        // errno is compared as a string, and "0" means success, so it is ignored.
                        if (!"0".equals(message.errno)) {
                            if (TextUtils.equals("101", message.errno)) {
                                WeakReference<Activity> currentActivityRef = BaseApp.getCurrentActivityRef();
                                if (currentActivityRef != null) {
                                    Activity currentActivity = currentActivityRef.get();
                                    if (currentActivity instanceof BaseMFragmentActivity) {
                                        BaseMFragmentActivity activity = (BaseMFragmentActivity) currentActivity;
                                        RechargeDialogManager manager = new RechargeDialogManager();
                                        manager.observeRechargeList(activity, 2);
                                    }
                                }
                            } else {
                                // Picks video_call_msg_cancle when isVideoCall is true, and
                                // call_msg_cancle otherwise.
                                String cancelMessage = ToastUtils.getString(isVideoCall ?
                                        R.string.video_call_msg_cancle : R.string.call_msg_cancle);
                                // Posts the caller, the current user's id, the cancel text and the
                                // video flag to the default EventBus. The view is then closed with
                                // the server's msg, not with this text.
                                EventBus.getDefault().post(new CallInfo(callerId, UserInfoConfig.getInstance().id,
                                        cancelMessage, isVideoCall));
                                view.finishCallWithMessage(message.msg);
                            }
                        }
                    }
                }, "onAcceptCall", this);
    }
}
