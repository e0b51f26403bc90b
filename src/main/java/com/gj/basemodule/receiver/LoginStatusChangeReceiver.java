/*
 * Broadcast receiver that forwards login status changes to a single listener. onReceive checks the
 * intent action, reads the status extra and passes the int on. setOnLoginStatusChangeListener
 * wraps the second interface as the first, replacing any earlier listener.
 */
package com.gj.basemodule.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver used when the login status changes
 */
public class LoginStatusChangeReceiver extends BroadcastReceiver {
    public static final String ACTION_LOGIN_STATUS_CHANGE = "login_status_change_action";
    public static final String EXTRA_LOGIN_STATUS_TYPE = "login_status_type";

    public static final int STATUS_LOGGED_IN = 1;
    public static final int STATUS_LOGGED_OUT = 2;

    private LoginStatusListener listener;

    public void setListener(LoginStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A listener must be set before a matching broadcast arrives, because it is called without
        // a null check. A broadcast that lacks the extra is reported as STATUS_LOGGED_IN.
        if(ACTION_LOGIN_STATUS_CHANGE.equals(intent.getAction())){
            listener.onStatusChanged(intent.getIntExtra(EXTRA_LOGIN_STATUS_TYPE, STATUS_LOGGED_IN));
        }
    }

    public void setOnLoginStatusChangeListener(OnLoginStatusChangeListener listener) {
        setListener(listener::onLoginStatusChange);
    }

    public interface LoginStatusListener {
        void onStatusChanged(int status);
    }

    public interface OnLoginStatusChangeListener {
        void onLoginStatusChange(int status);
    }
}
