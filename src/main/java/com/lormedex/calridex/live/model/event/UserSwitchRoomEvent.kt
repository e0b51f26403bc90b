package com.lormedex.calridex.live.model.event

/**
 * Holds one mutable, non-null rid string that names a room.
 */
class UserSwitchRoomEvent(var rid: String)
