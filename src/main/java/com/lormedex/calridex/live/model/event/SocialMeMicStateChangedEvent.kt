package com.lormedex.calridex.live.model.event

/**
 * Carries one immutable isHost flag and nothing else.
 */
class SocialMeMicStateChangedEvent(val isHost: Boolean)
