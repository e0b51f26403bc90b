/*
 * Adapts OkHttp's WebSocketListener to GPushController.ConnectionListener. Opens, text messages
 * and the final close are forwarded, while binary frames, closing and failure only run the
 * superclass. setListener must be called before the socket opens, because the forwarding callbacks
 * use listener without a null check.
 */
package com.gj.basemodule.websocket.service;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class PushWebSocketListener extends WebSocketListener {
    private GPushController.ConnectionListener listener;

    public void setListener(GPushController.ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);

        listener.onOpen();
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);

        listener.onMessage(text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);

        // This is the only path into the controller's onClose and its delayed reconnect.
        listener.onClose();
    }

    @Override
    public void onFailure(WebSocket webSocket,
                          Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
    }
}
