/*
 * Tracks connectivity through a broadcast receiver while registered. On each change it works out
 * the network type and records whether the device is offline. It then posts a NetWorkChangeEvent
 * on EventBus and pushes the type to a PublishSubject. One shared instance comes from build, and
 * registering and unregistering are safe to repeat.
 */
package com.gj.basemodule.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Watches connectivity while registered: each change is posted on EventBus as a
 * {@link NetWorkChangeEvent} and handed to the observers of {@link #getNetworkChangeObserve()}.
 * Network types: {@link #NET_WIFI}, {@link #NET_2G}, {@link #NET_MOBILE}, {@link #NET_NONE}.
 */
public class NetWorkChangeManger {
    public static final int NET_WIFI = 0;
    public static final int NET_2G = 1;
    public static final int NET_MOBILE = 2;
    public static final int NET_NONE = 3;

    private static volatile NetWorkChangeManger instance;

    private final Context context;
    private final PublishSubject<Integer> changes = PublishSubject.create();
    private BroadcastReceiver receiver;
    private boolean noNetworkFlag;

    /** The event posted at each change. */
    public static class NetWorkChangeEvent {
        public final int netType;

        public NetWorkChangeEvent(int netType) {
            this.netType = netType;
        }
    }

    private NetWorkChangeManger(Context context) {
        // Only the application context is kept, so the long-lived singleton never holds an
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; any later context is ignored.
     */
    public static NetWorkChangeManger build(Context context) {
        if (instance == null) {
            synchronized (NetWorkChangeManger.class) {
                if (instance == null) {
                    instance = new NetWorkChangeManger(context);
                }
            }
        }
        return instance;
    }

    public synchronized void registerNetWorkChange() {
        // A second registration is a no-op while the receiver exists, so each change is never
        // delivered twice.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int type = currentType();
                // The flag is set before posting, so subscribers that read isNoNetworkFlag see the
                // new state.
                noNetworkFlag = type == NET_NONE;
                EventBus.getDefault().post(new NetWorkChangeEvent(type));
                // A PublishSubject does not replay, so an observer sees only the changes made
                // after it subscribes.
                changes.onNext(type);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void unRegisterNetWorkChange() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing the field lets a later registerNetWorkChange create and register a fresh
            // receiver.
            receiver = null;
        }
    }

    public Observable<Integer> getNetworkChangeObserve() {
        return changes;
    }

    /** Whether the last change left the device without a network. */
    public boolean isNoNetworkFlag() {
        return noNetworkFlag;
    }

    private int currentType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No ConnectivityManager, no active network, or a network that is not connected all count
        // as NET_NONE.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        // Only these five older mobile subtypes count as NET_2G. Any other connection that is not
        // Wi-Fi, such as an LTE link, falls to the default and returns NET_MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            default:
                return NET_MOBILE;
        }
    }
}
