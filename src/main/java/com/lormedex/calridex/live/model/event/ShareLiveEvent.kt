/*
 * Payload-free event; its type alone is the signal to subscribers.
 */
package com.lormedex.calridex.live.model.event

class ShareLiveEvent
