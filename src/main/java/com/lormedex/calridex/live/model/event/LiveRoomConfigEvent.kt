package com.lormedex.calridex.live.model.event

import com.lormedex.calridex.live.model.BaseRoomConfig

/**
 * A room's config has loaded; the room chat schedules the config's push messages from it.
 */
class LiveRoomConfigEvent(@JvmField val config: BaseRoomConfig)
