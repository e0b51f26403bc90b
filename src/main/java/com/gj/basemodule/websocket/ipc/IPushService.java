/*
 * Declares a push client's operations: send a payload, connect, release.
 */
package com.gj.basemodule.websocket.ipc;

public interface IPushService {

    void sendPayload(int msgId, String cmd, int serviceType);

    void connect(String host, String port, String sessionId, String uid);

    void release();
}
