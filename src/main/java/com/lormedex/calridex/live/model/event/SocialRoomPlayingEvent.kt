package com.lormedex.calridex.live.model.event

/**
 * Carries one immutable isPlaying flag, which is set at construction.
 */
class SocialRoomPlayingEvent(val isPlaying : Boolean)
