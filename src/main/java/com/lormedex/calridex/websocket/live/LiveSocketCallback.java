/*
 * Implemented by the room and driven by LiveSocketSender. onOpen fires when the socket opens,
 * onSendFlower or onFirstFlower for successful frames, onResult for error frames, and onClose for
 * both close and failure.
 */
package com.lormedex.calridex.websocket.live;

import com.lormedex.calridex.live.model.OnSendFirstFlowerBean;

/**
 * Callbacks of the room's flower socket, called by {@link LiveSocketSender}.
 */
public interface LiveSocketCallback {
    void onOpen();

    /** A frame with a code: errno, its message, the cmd and the raw frame. */
    void onResult(String code, String info, String type, String data);

    /**
     * LiveSocketSender passes the close code, or 1006 on failure, and always 0 for
     * showLoginDialog.
     */
    void onClose(int reason, String info, int showLoginDialog);

    /** The server took a flower. */
    void onSendFlower();

    /** The user's first flower of the day, with its chat line data. */
    void onFirstFlower(OnSendFirstFlowerBean data);
}
