/*
 * Names the events exchanged over the call socket and the timings used around them, and builds the
 * format string for the socket URL. Events come in pairs. The plain name is the action sent, and
 * the on-prefixed name is the matching notice delivered to the other party.
 */
package com.calridex.audiochat.onevone.constant;

import com.gj.basemodule.common.Constants;
import com.gj.basemodule.utils.ActivityUtils;

public class CallEventConstants {

    /**
     * Both values are milliseconds: 60000 is one minute for a request, and 20000 is twenty seconds
     * between heartbeats.
     */
    public static final int REQUEST_TIMEOUT_MS = 60000;
    public static final int HEARTBEAT_INTERVAL_MS = 20000;

    public static final String EVENT_REQUEST_CALL = "requestCall"; // 请求通话
    public static final String EVENT_ON_REQUEST_CALL = "onRequestCall"; // 通知对方，请求接通

    public static final String EVENT_CANCEL_CALL = "cancelCall"; // 请求终止
    public static final String EVENT_ON_CANCEL_CALL = "onCancelCall"; // 通知对方，主动终止

    public static final String EVENT_REFUSE_CALL = "refuseCall"; // 拒绝通话
    public static final String EVENT_ON_REFUSE_CALL = "onRefuseCall"; // 通知对方，拒绝通话

    public static final String EVENT_ACCEPT_CALL = "acceptCall"; // 接受通话
    public static final String EVENT_ON_ACCEPT_CALL = "onAcceptCall"; // 通知对方，接受通话

    public static final String EVENT_ON_VIDEO_MATCH = "onVideoMatch"; // 通知对方，接受视频匹配
    public static final String EVENT_ADD_VIDEO_MATCH_MSG = "addVideoMatchMsg"; // 提交视频申请

    public static final String EVENT_STOP_CALL = "stopCall"; // 主动切断通话
    public static final String EVENT_ON_STOP_CALL = "onStopCall"; // 通知对方，主动切断通话

    public static final String EVENT_CALL_HEARTBEAT = "callHeartbeat"; // 通知对方，正在通话
    public static final String EVENT_ON_CALL_HEARTBEAT = "onCallHeartbeat"; // 通知对方，正在通话

    public static final String EVENT_ON_CALL_RESUME = "onCallResume";
    public static final String EVENT_ON_MISS_COIN = "onMissCoin"; //金币告急，自动切断

    public static final String EVENT_CAMERA_OPEN = "cameraOpen";
    public static final String EVENT_CAMERA_CLOSE = "cameraClose";

    public static final String EVENT_APPLY_STATUS_CHANGE = "applyStatusChange";

    /**
     * The package id and ActivityUtils.getVersionName() are read once, when this class is first
     * initialized, and stay fixed in the string. String.format later inserts its four arguments
     * unencoded.
     */
    public static final String WS_URL_FORMAT = "ws://%s:%s/?sid=%s&uid=%s&platform=android&packageId="
                + Constants.PACKAGE_ID + "&version=" + ActivityUtils.getVersionName();
    // %s 代表的含义分别是：host，port，sid, uid
}
