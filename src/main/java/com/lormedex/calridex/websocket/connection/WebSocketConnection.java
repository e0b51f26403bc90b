package com.lormedex.calridex.websocket.connection;

/**
 * A live room's socket connection, as a failure event names it (see {@link com.lormedex.calridex.websocket.WebSocketClient}).
 */
public interface WebSocketConnection {
}
