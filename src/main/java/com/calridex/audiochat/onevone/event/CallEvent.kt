package com.calridex.audiochat.onevone.event

/**
 * Posted when a call with targetId starts, so that user's chat page stops its gift animations.
 */
class CallEvent(val targetId: String)
