package com.calridex.audiochat.onevone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.models.AcceptCallResult;
import com.gj.basemodule.base.BaseMFragmentActivity;

/**
 * The 1-to-1 call screen. It hosts the outgoing, incoming and running call fragments; the type
 * extra tells which: 1 ongoing (resumed from the floating window or the server), 2 outgoing,
 * 3 incoming, 4 accepted by this side.
 */
public class ChatCallActivity extends BaseMFragmentActivity {

    public static final int TYPE_ONGOING = 1;
    public static final int TYPE_OUTGOING = 2;
    public static final int TYPE_INCOMING = 3;
    public static final int TYPE_ACCEPTED = 4;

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
            intent.putExtra(EXTRA_VIDEO, result.data.type == 0);
            intent.putExtra(EXTRA_RTC, result.data.rtcType);
            intent.putExtra(EXTRA_LOG_ID, result.data.logId);
            intent.putExtra(EXTRA_VIP_LEVEL, result.data.vipLevel);
            intent.putExtra(EXTRA_MB_ID, result.data.mbId);
        }
        intent.putExtra(EXTRA_OUTGOING, false);
        context.startActivity(intent);
    }

    public static void start(Context context, String uid, int type, boolean isVideoCall, int rtcType,
                             int vipLevel, int mbId) {
        start(context, uid, type, isVideoCall, rtcType, vipLevel, mbId, 0L);
    }

    public static void start(Context context, String uid, int type, boolean isVideoCall, int rtcType,
                             int vipLevel, int mbId, long fee) {
        Intent intent = intent(context, uid, type, isVideoCall);
        intent.putExtra(EXTRA_RTC, rtcType);
        intent.putExtra(EXTRA_VIP_LEVEL, vipLevel);
        intent.putExtra(EXTRA_MB_ID, mbId);
        intent.putExtra(EXTRA_FEE, fee);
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
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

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

    @Override
    protected void initData() {
    }
}
