/*
 * Turns the system's CLOSE_SYSTEM_DIALOGS broadcast into home-key and recent-apps callbacks on a
 * HomeKeyListener. The receiver is created inside setListener, so setListener must come before
 * startWatch, which otherwise registers nothing. stopWatch unregisters that same receiver from the
 * context given to the constructor, so it belongs after startWatch: Android's unregisterReceiver
 * throws IllegalArgumentException for a receiver that is not registered. The listener can be
 * replaced at any time, because the receiver reads the current one on each broadcast.
 */
package com.gj.basemodule.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeKeyWatcher {
    static final String TAG = "hg";
    private Context context;
    private IntentFilter filter;
    private HomeKeyListener listener;
    private CloseDialogReceiver receiver;

    class CloseDialogReceiver extends BroadcastReceiver {
        final String SYSTEM_REASON;
        final String SYSTEM_HOME_KEY;
        final String SYSTEM_RECENT_APPS;
        final String SYSTEM_JS_ACTION;

        CloseDialogReceiver() {
            this.SYSTEM_REASON = "reason";
            this.SYSTEM_JS_ACTION = "globalactions";
            this.SYSTEM_RECENT_APPS = "recentapps";
            this.SYSTEM_HOME_KEY = "homekey";
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the filtered action is handled, and its reason extra tells which key closed the
            // system dialogs.
            if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra("reason");
                // A broadcast without a reason extra is ignored entirely.
                if (reason != null) {
                    Log.e(HomeKeyWatcher.TAG, "action:" + action + ",reason:" + reason);
                    // With no listener the reason is still logged, then dropped.
                    if (HomeKeyWatcher.this.listener == null) {
                        return;
                    }
                    // The reason is compared against literal strings, and any other reason gets no
                    // callback.
                    if (reason.equals("homekey")) {
                        HomeKeyWatcher.this.listener.onHomeKey();
                    } else if (reason.equals("recentapps")) {
                        HomeKeyWatcher.this.listener.onRecentAppsKey();
                    }
                }
            }
        }
    }

    public HomeKeyWatcher(Context context) {
        this.context = context;
        this.filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
        // The receiver is made on the first call and kept, so stopWatch unregisters the one that startWatch registered.
        if (this.receiver == null) {
            this.receiver = new CloseDialogReceiver();
        }
    }

    /**
     * Does nothing until setListener has created the receiver.
     */
    public void startWatch() {
        if (this.receiver != null) {
            this.context.registerReceiver(this.receiver, this.filter);
        }
    }

    public void stopWatch() {
        if (this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
        }
    }
}
