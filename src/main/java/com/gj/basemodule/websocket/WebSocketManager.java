/*
 * Owns one PushMessageHandler and passes each raw message through it; the errno string that comes
 * back decides whether the stored logged-in flag is cleared.
 */
package com.gj.basemodule.websocket;

import com.gj.basemodule.config.AppPrefs;

/**
 * Receives the push messages that the push service hands on and has them dispatched; an errno of
 * "-100" (the session has ended) clears the logged-in flag instead.
 */
public class WebSocketManager {
    private final PushMessageHandler handler = new PushMessageHandler();

    public void dispatchMessage(String message) {
        if ("-100".equals(handler.processMessage(message))) {
            AppPrefs.getInstance().setLoggedIn(false);
        }
    }
}
