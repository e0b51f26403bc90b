/*
 * Event carrying the WebSocketConnection instance it concerns, fixed at construction.
 */
package com.lormedex.calridex.live.model.event

import com.lormedex.calridex.websocket.connection.WebSocketConnection

class ConnectWebSocketFailureEvent(val engine: WebSocketConnection) {

}
