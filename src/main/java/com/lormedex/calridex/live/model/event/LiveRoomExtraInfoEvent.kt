package com.lormedex.calridex.live.model.event

import com.lormedex.calridex.live.model.LiveRoomExtraInfo

/**
 * 直播间 拓展信息
 */
class LiveRoomExtraInfoEvent(val info: LiveRoomExtraInfo) {
}
