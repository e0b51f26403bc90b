/*
 * Android service that exposes the GPushController singleton over the IMessageService binder. Each
 * binder method delegates to the controller, so apart from the registered callback and the last
 * joined URL the service keeps no socket state of its own. Clients start and bind it, register a
 * callback, then ask it to connect.
 */
package com.gj.basemodule.websocket.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.lormedex.calridex.websocket.service.IMessageService;
import com.lormedex.calridex.websocket.service.IMessageServiceCallback;
import com.gj.basemodule.common.AppConfig;

import tv.zenlemex.core.log.Logger;

public class GPushService extends Service {

    private static final String TAG = "GPushService";

    private GPushController pushController;
    private static String lastConnectUrl;

    private IMessageServiceCallback messageCallback;


    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the process-wide controller singleton, so recreating or rebinding the service
        // reuses the same socket client.
        pushController = GPushController.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    IMessageService.Stub binder = new IMessageService.Stub() {


        @Override
        public void sendMessage(String msg) throws RemoteException {
            pushController.sendMessage(msg);
        }

        @Override
        public void sendRoomMessage(String host, String port, String sessionId, String uid) throws RemoteException {

            // The host and port arguments are not used: a live socket returns early, and otherwise
            // they are replaced by the last saved server, or by the first configured one when that
            // is no longer listed.
            if (isConnected()) {
                Logger.warn(TAG, "socket is running ---- not need to connect again.", true);
                return;
            }

            String lastWs = AppConfig.getInstance().getLastWs();
            if (!AppConfig.getInstance().getWs().contains(lastWs)) {
                lastWs = AppConfig.getInstance().getWs().get(0);
            }

            String[] split = lastWs.split(":");
            host = split[0];
            port = split[1];

            pushController.connectWithParams(host, port, sessionId, uid);
        }

        @Override
        public void joinRoom(String url) throws RemoteException {
            // Kept in a static field; the controller's reconnect skips a null URL.
            lastConnectUrl = url;
            pushController.reconnect(url);
        }



        @Override
        public void connect() throws RemoteException {
            // Stops the controller: clears its url, cancels the heartbeat and closes the socket;
            // GPushManager.disconnect ends up here.
            pushController.disconnect();
        }

        @Override
        public void disconnect() throws RemoteException {
        }

        @Override
        public void registerCallback(IMessageServiceCallback callback) throws RemoteException {
            Log.e(TAG, "注册的回调 registerMessageCallback " + callback);
            // Stored and passed to the controller, whose open listener forwards each text frame to
            // it.
            messageCallback = callback;
            pushController.setCallback(messageCallback);
        }

        @Override
        public void setReconnectEnabled(boolean enabled) throws RemoteException {
            // Sets the controller's secure flag, which is read when connectWithParams builds the
            // next URL.
            pushController.setSecure(enabled);
        }

        @Override
        public boolean isConnected() throws RemoteException {
            return pushController.isConnected();
        }

        @Override
        public void destroy() throws RemoteException {
            // Sends a single heartbeat; GPushManager.retry is the caller.
            pushController.sendHeartbeat();
        }
    };

}
