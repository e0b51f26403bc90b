/*
 * Keeps at most one OkHttp websocket open, forwards every event to the wrapped listener, and
 * tracks the state in volatile fields that any thread may read. connectSocket, reconnectSocket and
 * closeSocket are synchronized and change the socket, URL and flag together. onOpen, onClosed and
 * onFailure update the connected flag as OkHttp reports. When the current socket fails and
 * shouldRetry allows it, the same URL is opened again on OkHttp's dispatcher threads after a
 * pause.
 */
package com.gj.basemodule.websocket.core;

import com.gj.basemodule.common.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * One OkHttp websocket whose events go to the given listener. The URL is built from the host, port,
 * session id and user id; a connection that fails is opened again when {@link #shouldRetry()} says so.
 */
public abstract class BaseSocketClient extends WebSocketListener {
    private static final long RETRY_DELAY_SECONDS = 5;

    protected String host;
    protected String port;
    protected String sessionId;
    protected String userId;
    protected boolean secure;

    private final WebSocketListener listener;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();
    private volatile WebSocket webSocket;
    private volatile boolean connected;
    private volatile String currentUrl;

    public BaseSocketClient(WebSocketListener listener) {
        this.listener = listener;
    }

    /** Whether a failed connection is opened again. */
    protected abstract boolean shouldRetry();

    /** The push address; r, when not empty, is added to it. */
    public String buildUrl(String host, String port, String r) {
        if (r == null || r.isEmpty()) {
            // sessionId and userId are taken from the fields, not the arguments, so set them
            // before building; the retry form adds r after them.
            return String.format(Constants.PUSH_MESSAGE_URL, host, port, sessionId, userId);
        }
        return String.format(Constants.PUSH_MESSAGE_RE_URL, host, port, sessionId, userId, r);
    }

    protected synchronized void connectSocket(String url) {
        if (url == null) {
            return;
        }
        // Asking again for the URL already in use keeps the existing socket, so repeated calls do
        // not open duplicates.
        if (webSocket != null && url.equals(currentUrl)) {
            return;
        }
        // Any other socket is closed first, so each client has only one.
        closeSocket();
        currentUrl = url;
        // Passing this as the listener makes OkHttp's callbacks land in the overrides below, which
        // forward them on.
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), this);
    }

    protected synchronized void reconnectSocket(String url) {
        // Closing first clears currentUrl, so the same URL is opened anew instead of being skipped
        // by connectSocket's same-URL check.
        closeSocket();
        connectSocket(url);
    }

    protected synchronized void closeSocket() {
        // The fields are cleared before close, so late callbacks from the old socket no longer
        // match this.webSocket; 1000 is the normal-closure code.
        WebSocket socket = webSocket;
        webSocket = null;
        currentUrl = null;
        connected = false;
        if (socket != null) {
            socket.close(1000, "");
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void sendText(String text) {
        WebSocket socket = webSocket;
        // OkHttp's send returns false once the socket is closing or its outgoing queue is full;
        // that case and a missing socket both raise IllegalStateException.
        if (socket == null || !socket.send(text)) {
            throw new IllegalStateException("websocket is not open");
        }
    }

    public void sendHeartbeat() {
        WebSocket socket = webSocket;
        // Unlike sendText, a heartbeat with no socket is dropped silently.
        if (socket != null) {
            socket.send("{\"cmd\":\"ping\"}");
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        connected = true;
        listener.onOpen(webSocket, response);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        listener.onMessage(webSocket, text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        listener.onMessage(webSocket, bytes);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        listener.onClosing(webSocket, code, reason);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        connected = false;
        listener.onClosed(webSocket, code, reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        connected = false;
        listener.onFailure(webSocket, t, response);
        final String url = currentUrl;
        // Only the current socket retries; one that was replaced or closed meanwhile no longer
        // equals this.webSocket and is ignored.
        if (webSocket == this.webSocket && url != null && shouldRetry()) {
            this.webSocket = null;
            client.dispatcher().executorService().execute(() -> {
                try {
                    TimeUnit.SECONDS.sleep(RETRY_DELAY_SECONDS);
                } catch (InterruptedException e) {
                    // An interrupt during the wait cancels the retry.
                    return;
                }
                // If a close or another connect changed the URL during the wait, this retry is
                // dropped.
                if (url.equals(currentUrl)) {
                    currentUrl = null;
                    connectSocket(url);
                }
            });
        }
    }
}
