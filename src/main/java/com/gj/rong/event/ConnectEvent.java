/*
 * Carries no data; only the type itself distinguishes this event.
 */
package com.gj.rong.event;

public class ConnectEvent {

    public ConnectEvent() {
    }
}
