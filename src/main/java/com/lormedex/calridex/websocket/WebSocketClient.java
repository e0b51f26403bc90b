/*
 * Holds one OkHttp WebSocket at a time. connect opens it to the stored url with a private Relay
 * listener. Relay keeps connected current and forwards every callback to the Builder's listener.
 * The send methods turn room commands into JSON text through sendCmd. connect, close and send lock
 * the client, and Relay drops end events from sockets that have since been replaced. release also
 * stops OkHttp's dispatcher threads, so it belongs at the end of the client's life.
 */
package com.lormedex.calridex.websocket;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import com.lormedex.calridex.websocket.connection.WebSocketConnection;

/**
 * One live-room socket: connects to a ws:// url through OkHttp and sends the room commands as JSON
 * objects {"cmd": ..., fields...}, the envelope the room's incoming messages use (see
 * LiveMessageDispatcher). Incoming frames go to the listener handed to the Builder.
 */
public class WebSocketClient implements WebSocketConnection {
    /**
     * sendHeartbeat sends this text as is. The caller has to drive heartbeats, because OkHttp's
     * own pings are turned off in the constructor.
     */
    public static final String DEFAULT_HEARTBEAT = "{\"cmd\":\"heartbeat\"}";
    /**
     * follow uses this as its cmd, sending cmd follow with a txLiveId field.
     */
    public static final String FOLLOW_ACTION = "follow";
    public static final String SHARE_ACTION = "share";

    /** Connection mode set by the caller before connecting. */
    public int mode;
    /**
     * Relay.onOpen sets this to true. close() clears it at once, and Relay clears it when the
     * current socket closes or fails.
     */
    public final AtomicBoolean connected = new AtomicBoolean(false);

    private final WebSocketListener listener;
    private final OkHttpClient client;
    /**
     * The current socket is null before the first connect and after close. It is read and written
     * only under the client's lock.
     */
    private WebSocket webSocket;
    private String url;
    /**
     * stopHeartbeat sets this and every connect clears it, so a new connection resumes heartbeats.
     */
    private boolean heartbeatStopped;

    private WebSocketClient(Builder builder) {
        this.listener = builder.listener;
        // An interval of 0 turns off OkHttp's automatic ping frames. Liveness rests on the JSON
        // heartbeat sent through sendHeartbeat.
        this.client = new OkHttpClient.Builder().pingInterval(0, TimeUnit.SECONDS).build();
    }

    public static class Builder {
        private final WebSocketListener listener;

        public Builder(WebSocketListener listener) {
            this.listener = listener;
        }

        public WebSocketClient build() {
            return new WebSocketClient(this);
        }
    }

    public boolean isConnected() {
        return connected.get();
    }

    /**
     * The url is stored first, so a later connect() with no argument reopens the same address.
     */
    public synchronized void connect(String url) {
        this.url = url;
        connect();
    }

    /** Connects to the last url given; does nothing before one is known. */
    public synchronized void connect() {
        if (url == null) {
            return;
        }
        // cancel drops the old socket at once, with no close handshake. Its later onFailure finds
        // a different socket current and is ignored by Relay as stale.
        if (webSocket != null) {
            webSocket.cancel();
        }
        heartbeatStopped = false;
        // newWebSocket starts the handshake in the background, so connected becomes true only when
        // Relay.onOpen runs, not when this returns.
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new Relay());
    }

    public synchronized void reconnect(String url) {
        // Both steps run under one hold of the lock. By the time Relay can check the old socket's
        // end event, the new socket is in place and the event is dropped as stale.
        close();
        connect(url);
    }

    public synchronized void close() {
        if (webSocket != null) {
            // 1000 is the normal-closure code of RFC 6455. Because the field is cleared, this
            // socket's later onClosed sees a null field, counts as current, and reaches the
            // listener.
            webSocket.close(1000, "close");
            webSocket = null;
        }
        // Cleared at once rather than in onClosed, so isConnected turns false before the closing
        // handshake ends.
        connected.set(false);
    }

    public void disconnect() {
        close();
    }

    /**
     * close runs first so the socket starts its close handshake. Then the executor stops taking
     * new work, while tasks already submitted still run.
     */
    public void release() {
        close();
        client.dispatcher().executorService().shutdown();
    }

    public synchronized boolean send(String text) {
        // Returns false when there is no socket. OkHttp's send also returns false once the socket
        // is closing or its outgoing queue is full, and the text is then dropped, not kept.
        return webSocket != null && webSocket.send(text);
    }

    public void sendHeartbeat() {
        // While heartbeats are stopped nothing is sent. Otherwise the result of send is ignored,
        // so a missing socket goes unnoticed here.
        if (!heartbeatStopped) {
            send(DEFAULT_HEARTBEAT);
        }
    }

    public void stopHeartbeat() {
        heartbeatStopped = true;
    }

    /**
     * Builds an object with cmd and then the rest as key-value pairs. For example, sendGift(5, 2)
     * gives cmd sendGift, pid 5 and num 2. Every key must be a String, or the cast throws
     * ClassCastException.
     */
    private boolean sendCmd(String cmd, Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", cmd);
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                // A null value such as a null msg is not an error: JSONObject.put removes the key,
                // so that field is left out of the JSON. The i + 1 bound drops an unpaired last
                // key.
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            return false;
        }
        return send(json.toString());
    }

    public void sendText(String msg) {
        sendCmd("sendMsg", "msg", msg);
    }

    public void sendPair(String type, String msg) {
        // Unlike sendMsgPair, the type becomes the cmd itself, so sendPair("x", m) sends cmd x
        // with msg m.
        sendCmd(type, "msg", msg);
    }

    public void sendMsgPair(String type, String msg) {
        sendCmd("sendMsg", "type", type, "msg", msg);
    }

    public void sendMsgWithFlag(String type, String msg, boolean updateLiveId) {
        // The flag goes out as the number 1 or 0, not as a JSON boolean.
        sendCmd("sendMsg", "type", type, "msg", msg, "updateLiveId", updateLiveId ? 1 : 0);
    }

    public void sendBarrage(String type, String msg) {
        sendCmd("sendBarrage", "type", type, "msg", msg);
    }

    public void sendFansBarrage(String type, String msg) {
        sendCmd("sendFansBarrage", "type", type, "msg", msg);
    }

    public void sendBroadcast(String msg) {
        sendCmd("sendBroadcast", "msg", msg);
    }

    public void ban(String uid) {
        sendCmd("ban", "uid", uid);
    }

    public void unban(String uid) {
        sendCmd("unban", "uid", uid);
    }

    public void sendFlowerPair(String type, String msg) {
        sendCmd("sendFlower", "type", type, "msg", msg);
    }

    public void sendFlower() {
        sendCmd("sendFlower");
    }

    public void sendAction(String action) {
        // Any name becomes a bare command with no fields, as sendFlower() does with sendFlower.
        sendCmd(action);
    }

    public void enterRoom(String roomId, int roomType, String gangUpRoomId, int isOpenPirvateLive) {
        // Key names are sent exactly as written, isOpenPirvateLive included, so renaming one
        // changes what goes on the wire.
        sendCmd("enterRoom", "rid", roomId, "roomType", roomType, "gangUpRoomId", gangUpRoomId,
                "isOpenPirvateLive", isOpenPirvateLive);
    }

    /**
     * Here rid comes from an int and goes out as a JSON number, while enterRoom sends it as a
     * string.
     */
    public void enterRoomDetail(String gangUpRoomId, int isOpenPirvateLive, String txLiveId, int roomId, String token) {
        sendCmd("enterRoomDetail", "gangUpRoomId", gangUpRoomId, "isOpenPirvateLive", isOpenPirvateLive,
                "txLiveId", txLiveId, "rid", roomId, "token", token);
    }

    public void roomUpdate(String gangUpRoomId, int isOpenPirvateLive, String btag, int closePirvateLiveMark, String coAnchorId) {
        // The coAnchorId argument goes out under co_anchorId, the only snake_case key in this
        // file.
        sendCmd("roomUpdate", "gangUpRoomId", gangUpRoomId, "isOpenPirvateLive", isOpenPirvateLive,
                "btag", btag, "closePirvateLiveMark", closePirvateLiveMark, "co_anchorId", coAnchorId);
    }

    public void roomFull(String txLiveId, int roomId, String gangUpRoomId, int isOpenPirvateLive, String btag, String startTime) {
        sendCmd("roomFull", "txLiveId", txLiveId, "rid", roomId, "gangUpRoomId", gangUpRoomId,
                "isOpenPirvateLive", isOpenPirvateLive, "btag", btag, "startTime", startTime);
    }

    public void follow(String txLiveId) {
        sendCmd(FOLLOW_ACTION, "txLiveId", txLiveId);
    }

    public void block(String uid) {
        sendCmd("block", "uid", uid);
    }

    public void kick(String uid) {
        sendCmd("kick", "uid", uid);
    }

    public void sendGift(int pid, int count) {
        sendCmd("sendGift", "pid", pid, "num", count);
    }

    public void sendPkGift(int pid) {
        sendCmd("sendPkGift", "pid", pid);
    }

    public void sendChestGift(int pid, int count, String command) {
        // This sends the same cmd as sendGift, with an extra command field as the only difference.
        sendCmd("sendGift", "pid", pid, "num", count, "command", command);
    }

    public void sendPackageGift(int pid, int count, String pkgItemsetId) {
        // The package gift commands carry pkgItemsetId. sendScenePackageGift differs from this
        // method only in its cmd.
        sendCmd("sendPkgGift", "pid", pid, "num", count, "pkgItemsetId", pkgItemsetId);
    }

    public void sendScenePackageGift(int pid, int count, String pkgItemsetId) {
        sendCmd("sendScenePkgGift", "pid", pid, "num", count, "pkgItemsetId", pkgItemsetId);
    }

    public void sendPackageChestGift(int pid, int count, String command, String pkgItemsetId) {
        sendCmd("sendPkgGift", "pid", pid, "num", count, "command", command, "pkgItemsetId", pkgItemsetId);
    }

    /** Keeps {@link #connected} current and hands every callback on to the listener. */
    private class Relay extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // The flag is set before the listener runs, so isConnected already returns true inside
            // the listener's onOpen.
            connected.set(true);
            listener.onOpen(webSocket, response);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // Frames are forwarded without a stale check. Only close and failure events are
            // filtered.
            listener.onMessage(webSocket, text);
        }

        @Override
        public void onMessage(WebSocket webSocket, okio.ByteString bytes) {
            listener.onMessage(webSocket, bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // connected is not changed here. It drops in onClosed or onFailure.
            listener.onClosing(webSocket, code, reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            // A replaced socket's close must not clear connected, because the newer socket may
            // already be open.
            if (isStale(webSocket)) {
                return;
            }
            connected.set(false);
            listener.onClosed(webSocket, code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // The cancel in connect ends the old socket with onFailure. This check keeps that
            // event from marking the new socket as down or reaching the listener.
            if (isStale(webSocket)) {
                return;
            }
            connected.set(false);
            listener.onFailure(webSocket, t, response);
        }

        /** A socket that connect or reconnect has replaced (cancelled or closed) still reports its end. */
        private boolean isStale(WebSocket webSocket) {
            synchronized (WebSocketClient.this) {
                // An event is stale only when another socket is current. With the field null after
                // close(), the event counts as current and is passed on.
                return WebSocketClient.this.webSocket != null && WebSocketClient.this.webSocket != webSocket;
            }
        }
    }
}
