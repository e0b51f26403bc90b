/*
 * Forwards each connectivity broadcast to the one listener set through setConnectionListener.
 * onReceive asks the system ConnectivityManager for the active network and calls exactly one of
 * the three listener methods. Nothing is reported until a listener is set, and broadcasts with any
 * other action are dropped.
 */
package com.gj.basemodule.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener, at each connectivity broadcast, whether the device now has Wi-Fi, only a mobile
 * network, or none.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    public interface ConnectionListener {
        void wifiConnected();

        void gprsConnected();

        void noConnected();
    }

    /**
     * Replaced by each setConnectionListener call. While it is null, onReceive returns before it
     * queries anything.
     */
    private ConnectionListener listener;

    public void setConnectionListener(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager is handled like a missing network, so the listener hears noConnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // An active network that exists but is not connected also counts as no connection.
        if (info == null || !info.isConnected()) {
            listener.noConnected();
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            listener.wifiConnected();
        } else {
            // Reached for every connected type other than Wi-Fi, not only mobile data.
            listener.gprsConnected();
        }
    }
}
