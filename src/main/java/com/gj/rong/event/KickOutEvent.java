/*
 * Empty type with no fields; only its class distinguishes this event.
 */
package com.gj.rong.event;

public class KickOutEvent {
}
