package com.lormedex.calridex.live.model.event

/**
 * Holds one mutable rid string, with the same shape as UserSwitchRoomEvent.
 */
class WaitingUserLeaveRoomEvent(var rid: String)
