/*
 * Client-side facade over the bound GPushService: it starts and binds the service, keeps the
 * returned IMessageService proxy in pushStub and routes connect, send and status calls through it.
 * Incoming messages come back through serviceCallback, which is registered on binding, and go to
 * WebSocketManager. Connection attempts run only when either login flag is set, and they pass the
 * PHPSESSID and uid cookies from HttpManager. Network changes, subscribed to in the constructor,
 * trigger reconnect. Some failed service calls fall back to rebinding the service.
 */
package com.gj.basemodule.websocket.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lormedex.calridex.util.text.StringUtils;
import com.lormedex.calridex.websocket.service.IMessageService;
import com.lormedex.calridex.websocket.service.IMessageServiceCallback;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.R;
import com.gj.basemodule.api.HttpManager;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.NetWorkChangeManger;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.websocket.WebSocketManager;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.util.NetworkUtils;
import tv.zenlemex.core.util.ToastUtils;

public class GPushManager {

    private static final String TAG = "GPushManager";
    private static GPushManager instance;
    private MessageCenter messageCenter = MessageBus.getInstance();
    private Context context;

    /**
     * Recreated on every bind attempt that gets past the connected check.
     */
    private MessageServiceConnection connection;
    private GPushService service;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every method that uses
     * it either checks it or catches the resulting exception.
     */
    private IMessageService pushStub;
    private WebSocketManager webSocketManager;

    /**
     * Subscribes to network changes once, since the constructor runs only for the singleton.
     */
    private GPushManager() {
        webSocketManager = new WebSocketManager();
        observeNetwork();
    }

    public static GPushManager getInstance() {
        if (instance == null) {
            synchronized (GPushManager.class) {
                if (instance == null) {
                    instance = new GPushManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns early while the stub reports a live socket. startService keeps the service running
     * beyond the binding, and bindService with BIND_AUTO_CREATE delivers the binder to
     * MessageServiceConnection. The stored context is used later for rebinding.
     */
    public void bindService(Context context) {
        Logger.debug(TAG, "bindMessageService  -------- ");

        if (isConnected()) {
            Logger.info(TAG, "bindMessageService service is running, do nothing");
            return;
        }

        this.context = context;

        connection = new MessageServiceConnection();

        Intent intent = new Intent(this.context, GPushService.class);
        try {
            this.context.startService(intent);
            this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.info(TAG, "开启服务 GPushService 失败了", true);
        }

    }


    public void sendMessage(String msg) {
        sendMessageWithToast(msg, true);
    }

    /**
     * Proceeds if either login flag is set. Host and port are passed as null: the service takes
     * them from AppConfig and connects only when its socket is down.
     */
    public void connect() {
        if (!UserInfoConfig.getInstance().isLogin && !AppPrefs.getInstance().loggedIn) {
            Logger.debug("mmm", "没有登录就不要连接socket");
            return;
        } else {
            Logger.debug("mmm", "有登录，可以连接socket");
        }

        try {
            if (pushStub != null) {
                Logger.warn(TAG, "connect ------------ ", true);
                pushStub.sendRoomMessage(null, null, HttpManager.getInstance().getCookie("PHPSESSID"), HttpManager.getInstance().getCookie("uid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Through the service this ends in GPushController.setSecure, which decides the secure
     * argument of the next URL it builds.
     */
    public void setSecure(boolean secure) {
        try {
            if (pushStub != null) {
                pushStub.setReconnectEnabled(secure);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the socket is down and a PHPSESSID cookie exists. With a null pushStub,
     * isConnected returns false and disconnect does nothing, so the sendRoomMessage call throws
     * and the catch rebinds the service if a context is known.
     */
    public void reconnect() {
        if (!UserInfoConfig.getInstance().isLogin && !AppPrefs.getInstance().loggedIn) {
            Logger.debug("mmm", "没有登录就不要连接socket");
            return;
        } else {
            Logger.debug("mmm", "有登录，可以连接socket");
        }

        try {
            if (!isConnected() && !StringUtils.isEmpty(HttpManager.getInstance().getCookie("PHPSESSID"))) {
                disconnect();
                pushStub.sendRoomMessage(null, null, HttpManager.getInstance().getCookie("PHPSESSID"), HttpManager.getInstance().getCookie("uid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (context != null) {
                bindService(context.getApplicationContext());
            }
        }
    }


    /**
     * Uses the saved last server if it is still in the configured list, otherwise the first entry.
     * Entries must look like host:port, for example "example.com:8080" gives host "example.com"
     * and port "8080". The built URL goes to joinRoom, which reconnects to it directly.
     */
    public void connectToLastServer() {
        if (!UserInfoConfig.getInstance().isLogin && !AppPrefs.getInstance().loggedIn) {
            Logger.debug("mmm", "没有登录就不要连接socket");
            return;
        } else {
            Logger.debug("mmm", "有登录，可以连接socket");
        }

        String lastWs = AppConfig.getInstance().getLastWs();
        if (!AppConfig.getInstance().getWs().contains(lastWs)) {
            lastWs = AppConfig.getInstance().getWs().get(0);
        }

        String[] split = lastWs.split(":");
        String host = split[0];
        String port = split[1];

        try {
            if (pushStub != null) {
                Logger.warn(TAG, "connect ------------ ", true);
                Logger.info(TAG, "connect ------------ ip : " + host + " port: " + port);
                pushStub.joinRoom(buildPushUrl(host, port));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Calls the stub's connect, which GPushService maps to GPushController.disconnect: url
     * cleared, heartbeat stopped, socket closed.
     */
    public void disconnect() {
        try {
            if (pushStub != null) {
                Logger.warn(TAG, "connect ------------disConnect ", true);
                pushStub.connect();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        try {
            if (pushStub != null) {
                Logger.warn(TAG, "connect ------------disConnect ", true);
                return pushStub.isConnected();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Format arguments go in the order host, port, sessionId, uid; a missing session cookie
     * becomes "xxx" and a missing uid becomes "-1".
     */
    private String buildPushUrl(String host, String port) {
        String sessionId = HttpManager.getInstance().getCookie("PHPSESSID");
        String uid = HttpManager.getInstance().getCookie("uid");
        sessionId = sessionId == null ? "xxx" : sessionId;
        uid = uid == null ? "-1" : uid;
        return String.format(Constants.PUSH_MESSAGE_URL, host, port, sessionId, uid);
    }


    /**
     * The stub's destroy makes the service send one heartbeat; if that call throws, the service is
     * rebound using ToastUtils' context.
     */
    public void retry() {
        if (pushStub != null) {
            try {
                pushStub.destroy();
            } catch (Exception e) {
                e.printStackTrace();
                getInstance().bindService(ToastUtils.getContext());
            }
        }
    }

    public void sendMessageWithToast(String msg, boolean showError) {
        // With no network it returns before touching the stub, and shows the network toast only
        // when showError is true.
        if (!NetworkUtils.isNetworkAvailable(BaseApp.appContext)) {
            if (showError) {
                ToastUtils.showToast(R.string.net_err_not_force);
            }
            return;
        }

        try {
            Logger.debug(TAG, "sendMsg  -------- " + msg);
            pushStub.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            if (showError) {
                ToastUtils.showToast(R.string.server_error);
            }
            // Any send failure, including a null pushStub, rebinds once bindService has supplied a
            // context.
            if (context != null) {
                bindService(context.getApplicationContext());
            }
        }
    }


    private void observeNetwork() {
        // Each emitted network type goes to onNetworkChanged, which is static and so reaches this
        // manager through getInstance.
        NetWorkChangeManger.build(ToastUtils.getContext()).getNetworkChangeObserve()
                .subscribe(netType ->  onNetworkChanged(netType));
    }

    // 3 表示网络未连接，其余状态都尝试重连
    private static void onNetworkChanged(Integer netType) throws Exception {
        if (netType.intValue() != NetWorkChangeManger.NET_NONE) {
            GPushManager.getInstance().reconnect();
        }
    }

    /**
     * Receives the binder once the service is bound.
     */
    class MessageServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.warn(TAG, "onServiceConnected() called with: name = [" + name + "]", true);
            // Checks the previous stub, if any; a first bind, with no stub yet, always proceeds.
            if (isConnected()) {
                Logger.warn(TAG, "onServiceConnected - service is connected, do nothing", true);
                return;
            }

            pushStub = IMessageService.Stub.asInterface(service);
            try {
                // Registering before connect lets the service's controller forward messages from
                // the first frame on.
                pushStub.registerCallback(serviceCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            connect();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.warn(TAG, "MessageServiceConnection  ----- onServiceDisconnected", true);
            // Calls through the old stub before dropping it; any RemoteException is caught inside
            // disconnect.
            disconnect();
            pushStub = null;
        }
    }



    /**
     * Service-to-client path: each payload is handed to WebSocketManager for dispatch.
     */
    IMessageServiceCallback.Stub serviceCallback = new IMessageServiceCallback.Stub() {
        @Override
        public void onMessageReceived(String message) throws RemoteException {
            webSocketManager.dispatchMessage(message);
        }
    };
}
