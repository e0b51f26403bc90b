/*
 * Adapts OkHttp WebSocket callbacks for one IPushService. Text frames go to a
 * LiveMessageDispatcher. Open, close and failure events become release and sendPayload calls on
 * the service, which LiveWebSocket uses to reset or schedule reconnects.
 */
package com.lormedex.calridex.websocket.live;

import android.text.TextUtils;

import com.lormedex.message.dispatch.LiveMessageDispatcher;
import tv.zenlemex.core.log.LogUtils;
import com.gj.basemodule.websocket.ipc.IPushService;

import java.lang.ref.WeakReference;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class LiveSocketListener2 extends WebSocketListener {

    /**
     * Held weakly, so once the service has been collected, open, close and failure events are
     * dropped silently.
     */
    private WeakReference<IPushService> listenerRef;
    private LiveMessageDispatcher messageDispatcher;

    public LiveSocketListener2(IPushService listener) {
        listenerRef = new WeakReference<>(listener);
        messageDispatcher = new LiveMessageDispatcher();
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        if(listenerRef.get() != null) {
            listenerRef.get().release();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        LogUtils.debug("WebSocket", "onMessage: " + text);
        // Null or empty frames are still logged above but never reach the dispatcher.
        if(TextUtils.isEmpty(text)){
            return;
        }
        messageDispatcher.onMessage(text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        // Binary frames are only passed to the base class and are otherwise ignored.
        super.onMessage(webSocket, bytes);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        if(listenerRef.get() != null) {
            // A normal close passes its close code and reason with a response code of 0, and
            // LiveWebSocket decides from the code whether to reconnect.
            listenerRef.get().sendPayload(code, reason, 0);
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // Failures are reported to sendPayload as an abnormal closure (1006) so it can reconnect.
        super.onFailure(webSocket, t, response);
        IPushService listener = listenerRef.get();
        if(listener != null) {
            listener.sendPayload(1006, String.valueOf(t), response != null ? response.code() : 0);
        }
    }
}
