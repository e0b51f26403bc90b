package com.lormedex.calridex.live.model.event

/**
 * Holds one mutable isSwitchToUser flag, which is false unless passed in.
 */
class SocialLeaveRoomEvent(var isSwitchToUser: Boolean = false)
