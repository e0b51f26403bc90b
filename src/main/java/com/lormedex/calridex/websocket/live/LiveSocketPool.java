/*
 * Caches LiveWebSocket instances by string key in a process-wide singleton. A key keeps mapping to
 * the same socket until release or clearAll removes it.
 */
package com.lormedex.calridex.websocket.live;

import android.content.Context;

import java.util.Hashtable;

public class LiveSocketPool {
    private static volatile LiveSocketPool instance;

    private Hashtable<String, LiveWebSocket> socketsByKey;

    private LiveSocketPool() {
        socketsByKey = new Hashtable<>();
    }

    public static LiveSocketPool getInstance() {
        // Double-checked locking on the volatile field creates the pool once.
        if (instance == null) {
            synchronized (LiveSocketPool.class) {
                if (instance == null) {
                    instance = new LiveSocketPool();
                }
            }
        }
        return instance;
    }

    public LiveWebSocket getOrCreate(String key, Context context) {
        if (socketsByKey.get(key) == null) {
            socketsByKey.put(key, LiveWebSocket.newInstance(context));
        }
        return socketsByKey.get(key);
    }

    public void release(String key) {
        // Unknown keys are ignored; a known key's socket is stopped, destroyed and then dropped
        // from the map.
        LiveWebSocket socket = socketsByKey.get(key);
        if (socket != null) {
            socket.stopWebSocket();
            socket.destroy();
            socketsByKey.remove(key);
        }
    }

    private void cleanup() {

    }

    /**
     * Only the map entries are removed; the sockets themselves are not stopped or destroyed here.
     */
    public void clearAll() {
        // 清空socket缓存
        socketsByKey.clear();
    }
}
