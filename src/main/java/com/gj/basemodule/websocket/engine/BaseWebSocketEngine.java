/*
 * Keeps one OkHttp WebSocket alive for an external WebSocketListener. connect lazily builds the
 * client and the socket with this object as the callback, and each callback is checked for stale
 * sockets and closing state before being forwarded. Failed sends, abnormal closes and failures go
 * through scheduleReconnect, which counts attempts in restartCount and posts MSG_RECONNECT to
 * restartHandler 2000 ms later. The handler may rotate host and port through AppConfig and rebuild
 * the URL before calling reconnect. onOpen resets the count, closeSocket marks the close as manual
 * so later failures are ignored, and destroy clears the listener, which makes connect and
 * scheduleReconnect return early.
 */
package com.gj.basemodule.websocket.engine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.lormedex.calridex.util.text.StringUtils;
import com.gj.basemodule.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;

import java.io.EOFException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.NetworkUtils;
import tv.zenlemex.core.util.ToastUtils;

public abstract class BaseWebSocketEngine extends WebSocketListener {
	protected final String logTag = BaseWebSocketEngine.class.getSimpleName();
	// ws 连接地址
	private String currentUrl;
	// 外部关联的listener
	private WebSocketListener listener;
	private final static int MSG_RECONNECT = 1;
	private final static int MSG_RESET_RESTART_COUNT = 2;
	/**
	 * Delay before each scheduled MSG_RECONNECT; it is static, so every engine instance shares it.
	 */
	private static int reconnectDelayMs = 2000;
	protected boolean isRetryEnabled() {
		return false;
	}

	private volatile WebSocket webSocket;
	private volatile OkHttpClient httpClient;
	public static final int NORMAL_CLOSE_CODE = 1000;
	public static final int GOING_AWAY_CODE = 1001;
	/**
	 * Attempt counter: onOpen sets it to 0, MSG_RESET_RESTART_COUNT sets it to 1, each
	 * scheduleReconnect adds 1, and restart refuses to run while it is 2, 3 or 4. Starting at 5
	 * lets the first restart call through.
	 */
	public int restartCount = 5;
	// 是否已经连接
	public AtomicBoolean connected = new AtomicBoolean(false);
	public String host;
	public String port;
	public String token;
	public String userId;
	public boolean useSecondaryRoute = false;// 使用次线路

	/**
	 * True while a close is under way; onMessage drops frames while it is set, and onOpen or
	 * onClosed clears it.
	 */
	private AtomicBoolean isClosing = new AtomicBoolean(false);// 当前正在关闭状态
	/**
	 * Set by closeSocket and cleared at the end of connect; while it is set, onFailure ignores the
	 * failure instead of reconnecting.
	 */
	private AtomicBoolean manuallyClosed = new AtomicBoolean(false);// 手动关闭

	public BaseWebSocketEngine(WebSocketListener listener) {
		Logger.warn(logTag, "BaseWebSocketEngine listener " + listener);
		this.listener = listener;
	}

	/**
	 * Clearing listener is what stops further work, because connect, reconnect and
	 * scheduleReconnect all return when it is null. Pending handler messages are dropped, but an
	 * open socket is not closed here.
	 */
	public void destroy() {
		listener = null;
		restartHandler.removeMessages(MSG_RECONNECT);
		restartHandler.removeCallbacksAndMessages(null);
		Logger.warn(logTag, "BaseWebSocketEngine onDestroy ");
	}

	/**
	 * Returns without doing anything when the network is down, the engine is destroyed or wsUri is
	 * null. A URL that differs from the previous one first closes the old socket and client via
	 * stop. A socket is created only if none exists, so calling again with the same URL keeps the
	 * current socket.
	 */
	public synchronized void connect(String wsUri) {
		Logger.debug(logTag, "start----- have net " + NetworkUtils.isNetworkAvailable(ToastUtils.getContext()));
		if (!NetworkUtils.isNetworkAvailable(ToastUtils.getContext()))
			return;
		if (listener == null) {
			return;
		}
		Logger.debug(logTag, "start----- wsUri" + wsUri);
		Logger.debug(logTag, "start----- mUrl" + currentUrl);
		Logger.debug(logTag, "mWebSocket1111 ---- " + webSocket);
		if (wsUri == null)
			return;
		Logger.debug("mmm","开启新的连接" + wsUri ,true);
		if (currentUrl != null && !wsUri.equals(currentUrl)) {
			Logger.debug(logTag, "start close ---- ");
			stop();
			Logger.debug("mmm","关闭老的连接" + currentUrl ,true);
		}

		currentUrl = wsUri;
		if (httpClient == null) {
			httpClient = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.readTimeout(10, TimeUnit.SECONDS)
					.writeTimeout(10, TimeUnit.SECONDS)
					.build();
		}
		if (webSocket == null) {
			Request request = new Request.Builder().url(wsUri).build();
			webSocket = httpClient.newWebSocket(request, this);
		}
		// Cleared after the new socket is requested, which undoes the flag that stop set above so
		// failures of this socket are handled again.
		manuallyClosed.set(false);
		Logger.debug(logTag, "mWebSocket22222 ---- " + webSocket);
	}

	public synchronized void restart(String wsUri) {
		// Example: after onOpen the count is 0, then 1 three seconds later, and restart runs.
		// While scheduleReconnect has raised the count to 2, 3 or 4, restart returns and leaves
		// that retry cycle alone.
		if (restartCount > 1 && restartCount < 5) {
			return;
		}
		restartCount = 1;
		restartHandler.removeMessages(MSG_RECONNECT);
		Logger.debug(logTag, "reStart wsUri:" + wsUri);
		reconnect(wsUri);
	}

	/**
	 * Because currentUrl is assigned before connect, connect's URL-change check sees equal strings
	 * and does not stop an existing socket.
	 */
	public synchronized void reconnect(String wsUri) {
		Logger.verbose(logTag, "failReStart wsUri " + wsUri, true);
		if (listener == null) {
			return;
		}
		if (wsUri == null)
			return;
		currentUrl = wsUri;
		connect(wsUri);
	}

	/**
	 * 发送心跳，不弹网络错误
	 */
	public synchronized void sendHeartBeat() {
		Logger.info(logTag, "sendHeartBeat ------mWebSocket -- "+webSocket);
		JSONObject json = new JSONObject();
		// JSONObject.put declares a checked JSONException, hence the catch. showError is false, so
		// a missing socket during heartbeats schedules a reconnect without a toast.
		try {
			json.put("cmd", "ping");
			boolean success = sendText(json.toString(), false);
			Logger.debug(logTag, "sendHeartBeat ----------success : "+success);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送文本消息，弹网络错误
	 * @param msg 消息内容
	 */
	public synchronized boolean sendMessage(String msg) {
		return sendText(msg, true);
	}

	/**
	 * 发送文本消息
	 */
	public synchronized boolean sendText(String msg, boolean showError) {
		// With no socket yet, this optionally shows a toast, then schedules a reconnect, which
		// also raises restartCount.
		if (webSocket == null) {
			if (showError)
				ToastUtils.showToast(R.string.server_error);
			scheduleReconnect();
			return false;
		}
		boolean success = false;
		try {
			// OkHttp's send returns false when it cannot enqueue the message, for example once the
			// socket is closing, and that also triggers a reconnect.
			success = webSocket.send(msg);
			Logger.verbose(logTag, "send ------ " + msg + "----success:" + success, true);
			if (!success) {
				if (showError)
					ToastUtils.showToast(R.string.server_error);
				scheduleReconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			scheduleReconnect();
		}
		return success;
	}

	public void stop() {
        restartHandler.removeMessages(MSG_RECONNECT);
        closeSocket(NORMAL_CLOSE_CODE);
    }

	public void closeSocket(int code) {
		// Both flags are set before closing so the old socket's late onMessage and onFailure
		// callbacks are dropped. Its onClosing then passes the stale-socket check because
		// webSocket is null, and code 1000 schedules no reconnect.
		manuallyClosed.set(true);
		isClosing.set(true);
		Logger.info(logTag, "close ------ ---- code: " + code + "  mWebSocket : " + webSocket);
		if (webSocket != null) {
			webSocket.close(code, "");
			webSocket = null;
		}
		if (httpClient != null) {
			// Shutting down the dispatcher's executor ends the client's threads, and the client is
			// nulled so the next connect builds a fresh one.
			httpClient.dispatcher().executorService().shutdown();
			httpClient = null;
		}
	}

	/**
	 * Goes through restart, so it is skipped while restartCount is 2 to 4.
	 */
	public void reconnectCurrent() {
		restart(currentUrl);
	}

	public boolean isConnected() {
		return connected.get();
	}

	@Override
	public void onOpen(WebSocket webSocket, Response response) {
		super.onOpen(webSocket, response);
		Logger.debug(logTag, "onOpen ------ response---- " + response.message(), true);
		// A successful open zeroes the counter and cancels any pending reconnect. Three seconds
		// later the counter becomes 1, unless onFailure removes that message first.
		restartCount = 0;
		restartHandler.removeMessages(MSG_RECONNECT);
		restartHandler.sendEmptyMessageDelayed(MSG_RESET_RESTART_COUNT, 3000);
		if (listener != null) {
			listener.onOpen(webSocket, response);
		}
		connected.set(true);
		isClosing.set(false);
	}

	@Override
	public void onMessage(WebSocket webSocket, String text) {
		super.onMessage(webSocket, text);
		Logger.info(logTag, "onMessage ------  text : " + text);
		if (listener != null && !isClosing.get()) {
			listener.onMessage(webSocket, text);
		}
	}

	@Override
	public void onMessage(WebSocket webSocket, ByteString bytes) {
		super.onMessage(webSocket, bytes);
		if (listener != null && !isClosing.get()) {
			listener.onMessage(webSocket, bytes);
		}
	}

	@Override
	public void onClosing(WebSocket webSocket, int code, String reason) {
		super.onClosing(webSocket, code, reason);
		Logger.info(logTag, "onClosing ------" + "code: " + code);
		// Events from an older socket are ignored only while a newer one is current; when
		// webSocket is null they are still handled.
		if (this.webSocket != null && webSocket != this.webSocket) {
			return;
		}
		isClosing.set(true);
		if (listener != null) {
			listener.onClosing(webSocket, code, reason);
		}
		// 1000 is a normal close and 1005 means no status code was sent. Any other code counts as
		// abnormal and schedules a reconnect.
		if (code != NORMAL_CLOSE_CODE && code != 1005) {
			scheduleReconnect();
		}
	}

	@Override
	public void onClosed(WebSocket webSocket, int code, String reason) {
		super.onClosed(webSocket, code, reason);
		Logger.debug(logTag, "onClosed ------" + "code: " + code, true);
		if (this.webSocket != null && webSocket != this.webSocket) {
			return;
		}
		isClosing.set(false);

		if (listener != null) {
			listener.onClosed(webSocket, code, reason);
		}
		connected.set(false);
		// A closed socket and its client are released without reconnecting, so reconnection after
		// a close depends on onClosing having seen an abnormal code.
		this.webSocket = null;
		if (httpClient != null) {
			httpClient.dispatcher().executorService().shutdown();
			httpClient = null;
		}
	}

	@Override
	public void onFailure(WebSocket webSocket, Throwable t, Response response) {
		super.onFailure(webSocket, t, response);
		Logger.debug(logTag, "onFailure ------ message : " + t, true);
		if (this.webSocket != null && webSocket != this.webSocket) {
			return;
		}
		// Failures after closeSocket are expected and are ignored.
		if (manuallyClosed.get()) {
			Logger.verbose(logTag, "onFailure ------ isClosed, do nothing.", true);
			return;
		}

		// An EOFException returns before the listener, the connected flag or any reconnect is
		// touched.
		if (t instanceof EOFException){//服务器主动断开连接
			return;
		}

		if (listener != null) {
			listener.onFailure(webSocket, t, response);
		}
		connected.set(false);
		// Removing the pending reset keeps restartCount climbing across repeated failures instead
		// of dropping back to 1.
		restartHandler.removeMessages(MSG_RESET_RESTART_COUNT);

		this.webSocket = null;
		if (httpClient != null) {
			httpClient.dispatcher().executorService().shutdown();
			httpClient = null;
		}

		scheduleReconnect();
	}

	/**
	 * Each call posts a new MSG_RECONNECT 2000 ms out and then increments restartCount, so the
	 * handler sees the raised value. Example: starting from 0 after onOpen, three failures leave
	 * the count at 3, and that third reconnect rotates servers. The fourth call finds 3 and shows
	 * the network-error toast.
	 */
	private synchronized void scheduleReconnect() {
		if (!NetworkUtils.isNetworkAvailable(ToastUtils.getContext()))
			return;
		Logger.debug(logTag, "failToReStart ------ RESTART_COUNT : " + restartCount, true);
		Logger.debug(logTag, "failToReStart ------ URL : " + currentUrl, true);
		if (listener == null) {
			Logger.info(logTag, "failToReStart ------ 回调为空，说明destroy了，就不再重连");
			return;
		}
		if (restartCount == 3) {
			showNetError();
		}
		// Only the reference is cleared, so that connect will request a new socket.
		webSocket = null;
		restartHandler.sendEmptyMessageDelayed(MSG_RECONNECT, reconnectDelayMs);
		restartCount++;
		Logger.info(logTag,"failToReStart ------ 重连 :"+currentUrl);
	}

	// 在配置的ws地址之间切换
	private void switchWsServer() {
		// Looks for the configured "host:port" entry that contains both the current host and port.
		// host and port must be non-null, since String.contains rejects null.
		int index = -1;
		for (int i = 0; i < AppConfig.getInstance().getWs().size(); i++) {
			String wsHost = AppConfig.getInstance().getWs().get(i);
			if (wsHost.contains(host) && wsHost.contains(port)) {
				index = i;
				break;
			}
		}
		if (index > -1) {
			// If the match is at index 0, this moves to entry 1, so the list needs at least two
			// entries; a match anywhere else moves to entry 0. Each choice is split on ':' into
			// host and port and saved with setLastWs.
			if (index == 0) {
				String wsHost2 = AppConfig.getInstance().getWs().get(1);
				host = wsHost2.split(":")[0];
				port = wsHost2.split(":")[1];
				AppConfig.getInstance().setLastWs(wsHost2);
			} else {
				String wsHost1 = AppConfig.getInstance().getWs().get(0);
				host = wsHost1.split(":")[0];
				port = wsHost1.split(":")[1];
				AppConfig.getInstance().setLastWs(wsHost1);
			}
		} else {
			// When no list entry matched, this falls back to entry 0 only if the saved last
			// address matches the current host and port; otherwise host and port stay unchanged.
			if (AppConfig.getInstance().getLastWs().contains(host) && AppConfig.getInstance().getLastWs().contains(port)) {
				String wsHost0 = AppConfig.getInstance().getWs().get(0);
				host = wsHost0.split(":")[0];
				port = wsHost0.split(":")[1];
				AppConfig.getInstance().setLastWs(wsHost0);
			}
		}
	}

	public void showNetError() {
		ToastUtils.showText(ToastUtils.getString(R.string.net_err_not_force));
	}


	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the engine, so
	 * that thread must have one; reconnects and counter resets run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler restartHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_RESET_RESTART_COUNT:
					restartCount = 1;
					break;
				case MSG_RECONNECT:
					// With a token, the URL is rebuilt from host and port, switching servers first
					// on every third failure; without a token the last currentUrl is reused.
					if (token != null) {
						if (restartCount % 3 == 0) {
							Logger.info("mmm", "失败次数是3的倍数，如果是社交socket，则切换域名, restartCount:" + restartCount);
							switchWsServer();
						}
						if (useSecondaryRoute) {
							currentUrl = buildUrl(host, port, "1");
						} else {
							currentUrl = buildUrl(host, port, "");
						}
					}
					reconnect(currentUrl);
					break;
			}
		}
	};

	public String buildUrl(String host, String port, String r) {
		// A missing token or userId is filled with a placeholder and stored in the field, so after
		// this call token is non-null and MSG_RECONNECT takes the rebuild branch. An empty r picks
		// the four-argument format; otherwise r is passed as the fifth argument.
		if (token == null) token = "xxx";
		if (userId == null) userId = "-1";
		String url;
		if (StringUtils.isEmpty(r)) {
			url = String.format(Constants.PUSH_MESSAGE_URL, host, port, token, userId);
		} else {
			url = String.format(Constants.PUSH_MESSAGE_RE_URL, host, port, token, userId, r);
		}
		return url;
	}
}
