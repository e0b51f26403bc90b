/*
 * Presents the caller's side of an outgoing one-to-one call. It cancels the call through
 * CallCommands and runs a one-minute no-answer countdown that ends in view.onTimeout. It also
 * listens on MessageBus for Result messages subscribed under the name onRequestCall. The listeners
 * go live in the constructor and stay registered until onDestroy, which also cancels the timer, so
 * skipping onDestroy leaves callbacks pointing at a finished view. A failing Result with errno 101
 * opens the recharge dialog on the current activity, and any other nonzero errno is passed to
 * view.onError.
 */
package com.calridex.audiochat.onevone.presenter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calridex.audiochat.onevone.contract.CallUpContract;
import com.calridex.audiochat.onevone.websocket.CallCommands;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.Result;
import com.zenlemex.chatpay.common.ui.RechargeDialogManager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageSource;
import tv.zenlemex.core.message.TypedMessageListener;

/**
 * 一对一通话 拨打者 视图presenter
 */
public class CallUpPresenter extends OVOBasePresenter implements CallUpContract.CallUpPresenterApi {

    private static final String TAG = "CallUpPresenter";

    private CallUpContract.CallUpView view;
    private boolean isVideoCall;
    private Timer timer;
    /**
     * Each tick is one second, so 60 ticks make the one-minute limit.
     */
    private final int timeoutSeconds = 60;
    /**
     * This field is incremented on the Timer's background thread, not the main thread.
     */
    private int elapsedSeconds = 0;

    public CallUpPresenter(CallUpContract.CallUpView view, boolean isVideoCall) {
        super(view);
        this.view = view;
        this.isVideoCall = isVideoCall;
        registerListeners();
    }

    @Override
    public void refuseCall(@NotNull String uid, @Nullable String cause) {
        Logger.info(TAG, "refusePhone EventBus -------");
        // Only uid is sent with the cancel command; cause is not passed on.
        CallCommands.cancelCall(uid);
    }

    @Override
    public void onCallCancelled() {

    }

    public void callUp(@NotNull String uid) {
        // The 60-second no-answer countdown starts once the call screen is up.
        startTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers onDestroy running before callUp ever started the timer.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        MessageBus.getInstance().unregister(this);
    }

    private void startTimer() {
        // This guard means repeated callUp calls start only one timer.
        if (timer == null) {
            timer = new Timer();
            // The first tick runs at once (delay 0) and then every 1000 ms. Tick 1 comes at 0 s
            // and tick 60 at about 59 s, so the timeout fires after roughly 59 seconds.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    elapsedSeconds++;
                    if (elapsedSeconds >= timeoutSeconds) {
                        // Cancelling stops further ticks. view.onTimeout then runs on this Timer
                        // thread, so the view must move any UI work to the main thread itself.
                        timer.cancel();
                        view.onTimeout();
                    }
                }
            }, 0, 1000);
        }
    }

    private void registerListeners() {
        MessageBus.getInstance().register(this);
        MessageBus.getInstance().subscribe(
                new TypedMessageListener<Result>(Result.class) {
                    @Override
                    public void onMessage(MessageSource source, Result message) {
                        // errno is compared as a string, and "0" means success, so it is ignored.
                        if (!"0".equals(message.errno)) {
                            if (TextUtils.equals("101", message.errno)) {
                                WeakReference<Activity> currentActivityRef = BaseApp.getCurrentActivityRef();
                                // Any missing link drops the message silently: no tracked
                                // activity, a cleared weak reference, or an activity that is not a
                                // BaseMFragmentActivity.
                                if (currentActivityRef != null) {
                                    Activity currentActivity = currentActivityRef.get();
                                    if (currentActivity instanceof BaseMFragmentActivity) {
                                        BaseMFragmentActivity activity = (BaseMFragmentActivity) currentActivity;
                                        RechargeDialogManager manager = new RechargeDialogManager();
                                        manager.observeRechargeList(activity, 2);
                                    }
                                }
                            } else {
                                view.onError(message.msg);
                            }
                        }
                    }
                }, "onRequestCall", this);
    }
}
