package com.gj.rong.event;

/**
 * Posted (sticky) once the IM connection is up.
 */
public class RongConnectedEvent {
}
