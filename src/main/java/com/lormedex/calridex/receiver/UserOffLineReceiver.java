/*
 * BroadcastReceiver that ignores the intent's content and only calls the one callback last set.
 * With no callback, the broadcast is dropped.
 */
package com.lormedex.calridex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the user-offline broadcast and hands it to the registered callback.
 */
public class UserOffLineReceiver extends BroadcastReceiver {
    private ReceiverCallback callback;

    /**
     * A new callback replaces the old one, and null stops the forwarding.
     */
    public void setCallback(ReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.onChanged();
        }
    }

    public interface ReceiverCallback {
        void onChanged();
    }
}
