/*
 * Wraps one WebSocketClient for a room connection and serves as its IPushService, so
 * LiveSocketListener2 reports opens, closes and failures back here. A start call stores room,
 * type, session key and anchor id, then builds the URL from them and the session cookies; delayed
 * reconnects reuse those fields. A close schedules a reconnect with a growing delay unless the
 * socket was stopped by hand, hit an error or has no network. An open resets that delay.
 */
package com.lormedex.calridex.websocket.live;

import android.content.Context;
import android.os.Handler;

import com.lormedex.calridex.live.model.WebSocketErrorBean;
import com.lormedex.calridex.websocket.WebSocketClient;
import com.gj.basemodule.api.HttpManager;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.NetWorkChangeManger;
import tv.zenlemex.core.log.LogUtils;
import com.gj.basemodule.websocket.ipc.IPushService;

import java.util.Timer;
import java.util.TimerTask;

import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageSource;

/**
 * WebSocket 即时消息
 *
 */
public class LiveWebSocket implements IPushService {
    private static final String LOG_TAG = "a";

    private String roomId;
    private String anchorId;
    private String sessionKey;
    private int roomType;

    // 是否手动关闭了websocket（关闭后不自动重连）
    private boolean manuallyClosed = false;

    // 重连相关属性
    protected WebSocketClient socket;
    private Handler mainHandler;

    /**
     * 重连次数
     */
    private int reconnectCount = 0;
    /**
     * 重连间隔，每次重连后翻倍
     */
    private int reconnectDelay = 2000;

    private Timer heartbeatTimer;
    private Context context;
    private IPushService listener;


    /**
     * 创建socket实例
     *
     * @param application 上下文
     */
    private LiveWebSocket(Context application) {
        this.context = application;
        // Created without a Looper argument, so reconnects are posted to the looper of the thread
        // that built this object, which must have one.
        mainHandler = new Handler();
        initSocket();
    }

    protected static LiveWebSocket newInstance(Context application) {
        return new LiveWebSocket(application);
    }

    private void initSocket() {
        LiveSocketListener2 socketListener = new LiveSocketListener2(this);
        socket = new WebSocketClient.Builder(socketListener).build();
    }

    /**
     * 开始websocket 心跳
     */
    public void startHeartbeat() {
        // Calls while a timer exists do nothing. The first heartbeat goes out after 180000 ms
        // (three minutes) and then every 180000 ms, on the Timer's own thread.
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    socket.sendHeartbeat();
                }
            }, 180000, 180000);
        }
    }

    public void startWebSocket(String roomId, int roomType, String sessionKey) {
        startWebSocket(roomId, roomType, sessionKey, null);
    }

    public void startWebSocket(String roomId, int roomType, String sessionKey, String anchorId) {

        // These fields are set before buildUrl reads them, and they are kept for the reconnect
        // scheduled in sendPayload.
        this.roomId = roomId;
        this.roomType = roomType;
        this.sessionKey = sessionKey;
        this.anchorId = anchorId;

        LogUtils.info(LOG_TAG, "startWebSocket ---------- ", true);
        // Clearing the flag re-enables automatic reconnects after an earlier stop or error.
        manuallyClosed = false;
        // 设置连接模式
        socket.mode = 1;
        String url = buildUrl();
        socket.connect(url);
    }

    public void restartWebSocket(String roomId, int roomType, String sessionKey) {
        restartWebSocket(roomId, roomType, sessionKey, null);
    }

    public void restartWebSocket(String roomId, int roomType, String sessionKey, String anchorId) {

        this.roomId = roomId;
        this.roomType = roomType;
        this.sessionKey = sessionKey;
        this.anchorId = anchorId;

        LogUtils.info(LOG_TAG, "restartWebSocket ---------- ", true);
        manuallyClosed = false;
        String url = buildUrl();
        // Goes through the client's reconnect rather than connect, and leaves the mode field
        // unchanged.
        socket.reconnect(url);
    }

    public void stopWebSocket() {
        LogUtils.info(LOG_TAG, "stopWebSocket ---------- ", true);
        // Set before close so that the close event that follows schedules no reconnect. Pending
        // reconnect runnables are removed too, and nulling the timer lets a later startHeartbeat
        // create a new one.
        manuallyClosed = true;
        mainHandler.removeCallbacksAndMessages(null);
        socket.close();
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }


    /**
     * 释放socket资源并移除回调
     */
    public void destroy() {
        socket.release();
        mainHandler.removeCallbacksAndMessages(null);
        // With listener null, later errors and opens are no longer forwarded to the outer
        // listener.
        listener = null;
    }

    private String buildUrl() {
        final String sessionId = HttpManager.getInstance().getCookie("PHPSESSID");

        final String uid = HttpManager.getInstance().getCookie("uid");
        // A missing session cookie falls back to "xxx", and a missing uid or a null anchor id to
        // "-1". The argument order must match the placeholders of PLAY_MESSAGE_URL.
        String playUrl = String.format(
                Constants.PLAY_MESSAGE_URL,
                roomId,
                roomType,
                sessionId != null ? sessionId : "xxx",
                uid != null ? uid : "-1",
                sessionKey,
                anchorId != null ? anchorId : "-1"
        );
        return playUrl;
    }

    public WebSocketClient getSocket() {
        return socket;
    }

    @Override
    public void connect(String errorCode, String errorMessage, String errorDetail, String errorSource) {
        // Error details from the client reach the listener set through setListener before
        // reconnects are disabled.
        if (listener != null) {
            listener.connect(errorCode, errorMessage, errorDetail, errorSource);
        }
        // 出错后不再自动重连
        manuallyClosed = true;
        // 广播websocket错误
        MessageBus.getInstance().post(new MessageSource("ON_WEBSOCKET_ERROR", "", WebSocketErrorBean.build(errorCode, errorMessage, errorDetail, errorSource)));
    }


    @Override
    public void sendPayload(int code, String errorMsg, int responseCode) {
        LogUtils.info(LOG_TAG, "websocket onClose code:" + code + " errosMsg:" + errorMsg, true);

        // code为1005、没有网络连接或者是手动关闭时不用重连
        if (code != 1005 && !NetWorkChangeManger.build(context).isNoNetworkFlag() && !manuallyClosed) {
            // For example, code 1006 from onFailure, with network and no manual close, schedules a
            // connect after 2000 ms. Code 1005, or a prior stopWebSocket, schedules nothing.
            reconnectCount++;
            // 延迟重连，间隔逐次翻倍
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The URL is rebuilt when the runnable fires, so it uses the fields and
                    // cookies current at that time.
                    socket.connect(LiveWebSocket.this.buildUrl());
                }
            }, reconnectDelay);
            // The delay doubles on every attempt: 2000, 4000, 8000 ms and so on; release resets
            // both reconnectCount and the delay once the socket opens.
            reconnectDelay += reconnectDelay;
        }
    }


    @Override
    public void release() {
        LogUtils.info(LOG_TAG, "onOpen", true);
        // Called through LiveSocketListener2 when the connection opens, so each successful open
        // resets the backoff before the outer listener is told.
        reconnectCount = 0;
        reconnectDelay = 2000;
        if (listener != null) {
            listener.release();
        }

    }

    protected void postDelayed(Runnable runnable, long delay) {
        if (mainHandler != null) {
            mainHandler.postDelayed(runnable, delay);
        }
    }

    public void setListener(IPushService listener) {
        this.listener = listener;
    }
}
