/*
 * Static start methods put the call's details into intent extras. initData reads them once into
 * fields and ChatCallManager, picks the first fragment, then subscribes to MessageBus call events.
 * An accept event swaps in the running-call fragment through showRunning. A refuse or cancel event
 * finishes the activity unless the call is already running. The running field is shared between
 * these paths so the swap happens at most once, and onDestroy drops every subscription made with
 * this activity as owner.
 */
package com.calridex.audiochat.onevone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.common.ChatCallManager;
import com.calridex.audiochat.onevone.constant.CallEventConstants;
import com.calridex.audiochat.onevone.fragment.CallUpFragment;
import com.calridex.audiochat.onevone.fragment.CallingFragment;
import com.calridex.audiochat.onevone.fragment.IncomingFragment;
import com.calridex.audiochat.onevone.fragment.VideoCallIncomingFragment;
import com.calridex.audiochat.onevone.fragment.VideoCallOutgoingFragment;
import com.calridex.audiochat.onevone.fragment.VideoCallRunningFragment;
import com.calridex.audiochat.onevone.models.AcceptCallResult;
import com.calridex.audiochat.onevone.models.OnRefuseCallResult;
import com.gj.basemodule.base.BaseMFragmentActivity;

import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageSource;
import tv.zenlemex.core.message.TypedMessageListener;

/**
 * The 1-to-1 call screen. It hosts the outgoing, incoming and running call fragments; the type
 * extra tells which: 1 ongoing (resumed from the floating window or the server), 2 outgoing,
 * 3 incoming, 4 accepted by this side.
 */
public class ChatCallActivity extends BaseMFragmentActivity {

    /**
     * Values of EXTRA_TYPE. createFragment treats only 2 and 3 specially, so 1, 4 and any other
     * value open the running-call fragment.
     */
    public static final int TYPE_ONGOING = 1;
    public static final int TYPE_OUTGOING = 2;
    public static final int TYPE_INCOMING = 3;
    public static final int TYPE_ACCEPTED = 4;

    /**
     * Extra keys shared by the start methods and initData; EXTRA_UID has the same text that
     * CallUpActivity reads.
     */
    static final String EXTRA_UID = "EXTRA_UID";
    static final String EXTRA_TYPE = "EXTRA_TYPE";
    static final String EXTRA_VIDEO = "EXTRA_VIDEO";
    static final String EXTRA_RTC = "EXTRA_RTC";
    static final String EXTRA_VIP_LEVEL = "EXTRA_VIP_LEVEL";
    static final String EXTRA_MB_ID = "EXTRA_MB_ID";
    static final String EXTRA_FEE = "EXTRA_FEE";
    static final String EXTRA_LOG_ID = "EXTRA_LOG_ID";
    static final String EXTRA_DURATION = "EXTRA_DURATION";
    static final String EXTRA_OUTGOING = "EXTRA_OUTGOING";
    static final String EXTRA_FROM_TYPE = "EXTRA_FROM_TYPE";

    /**
     * This side accepted the call: the accepted call's room and RTC mode come from the model.
     */
    public static void start(Context context, String uid, int type, int fromType, boolean newTask,
                             boolean isVideoCall, AcceptCallResult result) {
        Intent intent = intent(context, uid, type, isVideoCall);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        if (result != null && result.data != null) {
            // The model overrides the isVideoCall argument: data.type 0 stores true and any other
            // type stores false, so type 1 gives a voice call even if isVideoCall was true.
            intent.putExtra(EXTRA_VIDEO, result.data.type == 0);
            intent.putExtra(EXTRA_RTC, result.data.rtcType);
            intent.putExtra(EXTRA_LOG_ID, result.data.logId);
            intent.putExtra(EXTRA_VIP_LEVEL, result.data.vipLevel);
            intent.putExtra(EXTRA_MB_ID, result.data.mbId);
        }
        // No EXTRA_DURATION is put, so the running fragment starts from 0 seconds.
        intent.putExtra(EXTRA_OUTGOING, false);
        context.startActivity(intent);
    }

    public static void start(Context context, String uid, int type, boolean isVideoCall, int rtcType,
                             int vipLevel, int mbId) {
        // Same as the next overload with a fee of 0.
        start(context, uid, type, isVideoCall, rtcType, vipLevel, mbId, 0L);
    }

    public static void start(Context context, String uid, int type, boolean isVideoCall, int rtcType,
                             int vipLevel, int mbId, long fee) {
        Intent intent = intent(context, uid, type, isVideoCall);
        intent.putExtra(EXTRA_RTC, rtcType);
        intent.putExtra(EXTRA_VIP_LEVEL, vipLevel);
        intent.putExtra(EXTRA_MB_ID, mbId);
        intent.putExtra(EXTRA_FEE, fee);
        // Only type 2 marks this side as the caller; an incoming call started through
        // startIncomingCall gets false.
        intent.putExtra(EXTRA_OUTGOING, type == TYPE_OUTGOING);
        context.startActivity(intent);
    }

    public static void startIncomingCall(Context context, String uid, int type, boolean isVideoCall,
                                         int rtcType, int vipLevel, int mbId, long fee) {
        start(context, uid, type, isVideoCall, rtcType, vipLevel, mbId, fee);
    }

    /**
     * A call that is already running: the room is the call's log id, the start time is now less
     * the duration the server counted.
     */
    public static void startOngoingCall(Context context, String uid, int type, int logId, long duration,
                                        boolean outgoing, boolean isVideoCall, int rtcType) {
        Intent intent = intent(context, uid, type, isVideoCall);
        intent.putExtra(EXTRA_LOG_ID, logId);
        // The running fragment gets duration as the seconds already counted, and logId becomes its
        // room id.
        intent.putExtra(EXTRA_DURATION, duration);
        intent.putExtra(EXTRA_OUTGOING, outgoing);
        intent.putExtra(EXTRA_RTC, rtcType);
        context.startActivity(intent);
    }

    private static Intent intent(Context context, String uid, int type, boolean isVideoCall) {
        Intent intent = new Intent(context, ChatCallActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_VIDEO, isVideoCall);
        // Starting an activity from a non-Activity context, such as a service or the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // With SINGLE_TOP, a start while this screen is already on top reuses it instead of
        // stacking a second call screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private String uid;
    private boolean isVideoCall;
    private int rtcType;
    private boolean outgoing;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_call;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
    }

    @Override
    public void initViews() {
    }

    /**
     * Shows the screen the type asks for, then waits on the websocket: an accepted call turns the
     * outgoing or incoming screen into the running one, a refused or cancelled one closes it.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        uid = intent.getStringExtra(EXTRA_UID);
        isVideoCall = intent.getBooleanExtra(EXTRA_VIDEO, false);
        rtcType = intent.getIntExtra(EXTRA_RTC, 0);
        outgoing = intent.getBooleanExtra(EXTRA_OUTGOING, false);
        // An absent extra keeps the manager's current value, since that value is passed as the
        // default; ongoing-call starts put neither extra.
        ChatCallManager.getInstance().vipLevel = intent.getIntExtra(EXTRA_VIP_LEVEL, ChatCallManager.getInstance().vipLevel);
        ChatCallManager.getInstance().mbId = intent.getIntExtra(EXTRA_MB_ID, ChatCallManager.getInstance().mbId);
        // After recreation the restored fragment stays, and only the bus subscriptions are made
        // again.
        if (getSupportFragmentManager().findFragmentById(R.id.callContainer) == null) {
            showFragment(createFragment(intent));
        }
        TypedMessageListener<AcceptCallResult> acceptListener = new TypedMessageListener<AcceptCallResult>(AcceptCallResult.class) {
            @Override
            public void onMessage(MessageSource source, AcceptCallResult message) {
                // errno is compared as the string "0"; a failed accept, or one without data,
                // leaves the current screen.
                if ("0".equals(message.errno) && message.data != null) {
                    // The fragment swap runs on the main thread. Duration is 0 because the call
                    // has only just been accepted.
                    runOnUiThread(() -> showRunning(message.data.logId, 0L, message.data.rtcType));
                }
            }
        };
        // Both accept events share one listener. showRunning's running check keeps a second event
        // for the same call from replacing the fragment again.
        MessageBus.getInstance().subscribe(acceptListener, CallEventConstants.EVENT_ACCEPT_CALL, this);
        MessageBus.getInstance().subscribe(acceptListener, CallEventConstants.EVENT_ON_ACCEPT_CALL, this);
        TypedMessageListener<OnRefuseCallResult> closeListener = new TypedMessageListener<OnRefuseCallResult>(OnRefuseCallResult.class) {
            @Override
            public void onMessage(MessageSource source, OnRefuseCallResult message) {
                runOnUiThread(() -> {
                    // Once the call runs, a refuse or cancel event no longer closes the screen.
                    if (!running) {
                        finish();
                    }
                });
            }
        };
        MessageBus.getInstance().subscribe(closeListener, CallEventConstants.EVENT_ON_REFUSE_CALL, this);
        MessageBus.getInstance().subscribe(closeListener, CallEventConstants.EVENT_ON_CANCEL_CALL, this);
    }

    /**
     * True once the running-call fragment was chosen, either by createFragment for types other
     * than 2 and 3 or by showRunning.
     */
    private boolean running;

    private Fragment createFragment(Intent intent) {
        // A missing type counts as outgoing.
        int type = intent.getIntExtra(EXTRA_TYPE, TYPE_OUTGOING);
        if (type == TYPE_OUTGOING) {
            return isVideoCall ? VideoCallOutgoingFragment.Companion.newInstance(uid, rtcType)
                    : CallUpFragment.Companion.newInstance(uid);
        }
        if (type == TYPE_INCOMING) {
            // Only the incoming screens get the fee; a missing fee is 0.
            long fee = intent.getLongExtra(EXTRA_FEE, 0L);
            return isVideoCall ? VideoCallIncomingFragment.Factory.newInstance(uid, rtcType, fee)
                    : IncomingFragment.Companion.newInstance(uid, fee);
        }
        running = true;
        // Log id and duration default to 0 when absent, as after an accepted start, which puts no
        // duration.
        return runningFragment(intent.getIntExtra(EXTRA_LOG_ID, 0), intent.getLongExtra(EXTRA_DURATION, 0L), rtcType);
    }

    /**
     * The running call: the room is the call's log id and duration the seconds already counted;
     * a video call runs on VideoCallRunningFragment, a voice call on CallingFragment.
     */
    private Fragment runningFragment(int roomId, long duration, int rtc) {
        // The two nulls are passed in the same positions to both fragments, and outgoing comes
        // from EXTRA_OUTGOING.
        return isVideoCall ? VideoCallRunningFragment.Companion.newInstance(uid, null, null, roomId, duration, outgoing, rtc)
                : CallingFragment.Companion.newInstance(uid, null, null, roomId, duration, outgoing, rtc);
    }

    private void showRunning(int roomId, long duration, int rtc) {
        // isFinishing also stops a swap after a close event has already finished the activity.
        if (running || isFinishing()) {
            return;
        }
        running = true;
        showFragment(runningFragment(roomId, duration, rtc));
    }

    private void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the swap go through even after the activity's state was
        // saved, where commit would throw IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.callContainer, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // Unregisters every listener subscribed with this activity as owner before the base class
        // tears down.
        MessageBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
