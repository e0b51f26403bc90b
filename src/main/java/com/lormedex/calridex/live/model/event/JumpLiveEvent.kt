/*
 * Payload-free event class whose subscribers react to its type alone.
 */
package com.lormedex.calridex.live.model.event

class JumpLiveEvent {
}
