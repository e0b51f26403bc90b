/*
 * Bridges the chat socket to the room. Opening calls onSocketReady, each non-empty text frame goes
 * to the dispatcher, and close or failure is reported through sendPayload with a code, a reason
 * and 0. The room listener is held weakly, so once it has been collected, events are dropped
 * instead of keeping it alive.
 */
package com.lormedex.calridex.websocket.live;

import android.text.TextUtils;

import com.lormedex.message.dispatch.LiveMessageDispatcher;

import java.lang.ref.WeakReference;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The room's chat socket listener: tells the room when the socket is ready and hands each text
 * frame to a {@link LiveMessageDispatcher}, which posts it on the message bus by its cmd.
 */
public class LiveSocketHandler extends WebSocketListener {
    private final WeakReference<LiveSocketListener> listenerRef;
    private final LiveMessageDispatcher messageDispatcher = new LiveMessageDispatcher();

    public LiveSocketHandler(LiveSocketListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        LiveSocketListener listener = listenerRef.get();
        if (listener != null) {
            listener.onSocketReady();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        // Empty frames are dropped before dispatch. Binary frames fall to WebSocketListener's
        // default, which does nothing.
        if (!TextUtils.isEmpty(text)) {
            messageDispatcher.onMessage(text);
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        LiveSocketListener listener = listenerRef.get();
        if (listener != null) {
            listener.sendPayload(code, reason, 0);
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // 1006: abnormal closure (RFC 6455), the connection dropped without a close frame
        LiveSocketListener listener = listenerRef.get();
        if (listener != null) {
            // t.getMessage() may be null, and it is passed on as is.
            listener.sendPayload(1006, t.getMessage(), 0);
        }
    }
}
