/*
 * Keeps a single WebSocket, built over an OkHttp listener, to the push server and passes each
 * incoming text frame to a registered IPC callback when one is set. getInstance creates the shared
 * PushWebSocketListener and hands it to the constructor, which attaches a ConnectionListener to
 * it. That listener starts the heartbeat on open, schedules a delayed reconnect on close and
 * relays messages. Text queued by sendMessage and scheduled reconnects both run as messages on a
 * private HandlerThread. The url field is the shared target: the connect methods set it,
 * disconnect clears it and the reconnect handler reads it.
 */
package com.gj.basemodule.websocket.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.lormedex.calridex.websocket.service.IMessageServiceCallback;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.websocket.core.BaseSocketClient;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.WebSocketListener;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.GsonHelper;

public class GPushController extends BaseSocketClient {

    private static final String TAG = "GPushController";

    /**
     * Message codes for the handler: MESSAGE_SEND_WHAT carries text to send, MSG_RECONNECT asks
     * for a reconnect while the socket is down.
     */
    private static final int MESSAGE_SEND_WHAT = 1;
    private static final int MSG_RECONNECT = 8;

    private MessageHandler handler;

    private IMessageServiceCallback callback;

    private Timer heartbeatTimer;

    public String url = "";
    /**
     * Static because getInstance must assign it before calling the constructor, which registers
     * the ConnectionListener on it.
     */
    private static PushWebSocketListener webSocketListener;

    /**
     * Static reconnect backoff: it starts at 5000 ms, grows by 5000 after each close and resets on
     * open.
     */
    private static int reconnectDelayMs = 5000;
    private static final int HEARTBEAT_INTERVAL_MS = 60000;

    private GPushController(WebSocketListener listener) {
        super(listener);
        // Started before its looper is read, since getLooper on a HandlerThread that is not
        // running returns null.
        HandlerThread thread = new HandlerThread("MsgHandler");
        thread.start();
        handler = new MessageHandler(thread.getLooper());

        webSocketListener.setListener(new ConnectionListener() {
            @Override
            public void onOpen() {
                Logger.info(TAG, "mGPushWSHandler -- onOpen ---- ");

                // A successful open resets the backoff, so the next drop retries after 5 s again.
                reconnectDelayMs = 5000;
                startHeartbeat();
            }

            @Override
            public void onClose() {
                Logger.info(TAG, "mGPushWSHandler -- onClose ---- ");

                // 连接断开 重连接计数器+5秒
                handler.sendEmptyMessageDelayed(MSG_RECONNECT, reconnectDelayMs);
                // The delay is read before the increment: three closes with no open in between
                // schedule reconnects after 5000, 10000 and 15000 ms.
                reconnectDelayMs += 5000;
            }

            @Override
            public void onMessage(String payload) {
                Result result = GsonHelper.getInstance().fromJson(payload, Result.class);
                // errno "-100" gets an extra info line, and it also fails the "0" check below, so
                // it is logged as a warning too; a missing errno also counts as non-zero.
                if ("-100".equals(result.errno)) {
                    Logger.info(TAG, "mGPushWSHandler -- onTextMessage ----  cmd -100", true);
                }

                if (!"0".equals(result.errno)) {
                    Logger.warn(TAG, "mGPushWSHandler -- onTextMessage --- cmd = " + result.errno + "  payload = " + payload, true);
                }
                Logger.debug(TAG, "mGPushWSHandler -- onTextMessage payload---- " + payload);

                // The raw payload, not the parsed Result, goes to the callback; with no callback
                // registered the message is only logged, and a RemoteException is printed.
                if (callback != null) {
                    try {
                        callback.onMessageReceived(payload);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }


            }
        });
    }

    public void setCallback(IMessageServiceCallback callback) {
        this.callback = callback;
    }


    private static GPushController instance;
    /**
     * Double-checked lazy creation; the listener has to exist first because the constructor
     * dereferences the static webSocketListener.
     */
    public static GPushController getInstance() {
        if (instance == null) {
            synchronized (GPushController.class) {
                if (instance == null) {
                    webSocketListener = new PushWebSocketListener();
                    instance = new GPushController(webSocketListener);
                }
            }
        }
        return instance;
    }

    /**
     * Records the caller's URL as the target for later handler-driven reconnects.
     */
    public void connect(String url) {
        this.url = url;
        Logger.info(TAG, "connect ---- url --- " + url);
        connectSocket(url);
    }

    /**
     * Stores the session details in inherited fields, then builds the URL with "1" as the third
     * argument when secure is set and "" otherwise, so setSecure must come before this to take
     * effect.
     */
    public void connectWithParams(String host, String port, String sessionId, String userId) {
        this.host = host;
        this.port = port;
        this.sessionId = sessionId;
        this.userId = userId;

        url = buildUrl(host, port, (secure ? "1" : ""));

        Logger.info(TAG, "connect ---- url --- " + url);
        connectSocket(url);
    }

    /**
     * A null URL is ignored; disconnect nulls the url field, so a reconnect message still queued
     * afterwards does nothing.
     */
    public void reconnect(String url) {
        Logger.info(TAG, "reConnect ---- url --- " + url);

        if (url != null) {
            reconnectSocket(url);
        }
    }


    /**
     * Clearing url first stops pending reconnects; cancelling and nulling the timer lets the next
     * onOpen start a fresh heartbeat.
     */
    public void disconnect() {
        Logger.info(TAG, "disConnect");
        url = null;

        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }

        closeSocket();
    }


    // 发送消息给服务器
    public void sendMessage(String msg) {
        // Only queues the text; MessageHandler sends it on the MsgHandler thread and logs any
        // exception instead of throwing.
        com.orhanobut.logger.Logger.d((Object) "sendMsg");
        Logger.info(TAG, "sendMsg ---- msg --- " + msg);

        handler.sendMessage(handler.obtainMessage(MESSAGE_SEND_WHAT, msg));
    }

    /**
     * Only the first call after creation or after disconnect schedules a timer, which sends a
     * heartbeat at once and then every 60000 ms on the timer's own thread.
     */
    public void startHeartbeat() {
        Logger.info(TAG, "heartMsg --- ");

        if (heartbeatTimer == null) {
            Logger.info(TAG, "heartMsg --- ");
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Logger.info(TAG, "heartMsg run --- ");
                    sendHeartbeat();
                }
            }, 0, HEARTBEAT_INTERVAL_MS);
        }
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    /**
     * Answers the base client's retry check with true in every case.
     */
    @Override
    protected boolean shouldRetry() {
        return true;
    }

    /**
     * Callbacks that PushWebSocketListener forwards from OkHttp.
     */
    interface ConnectionListener {
        void onOpen();
        void onMessage(String payload);
        void onClose();
    }

    /**
     * Runs on the MsgHandler thread; a reconnect message is acted on only while the socket reports
     * not connected, so reconnects queued before a successful one do nothing.
     */
    class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MESSAGE_SEND_WHAT) {
                try {
                    sendText(msg.obj.toString());
                } catch (Exception e) {
                    Logger.debug(TAG, e.getMessage());
                }

            } else if (msg.what == MSG_RECONNECT && !isConnected()) {
                reconnect(url);
            }
        }
    }

}
