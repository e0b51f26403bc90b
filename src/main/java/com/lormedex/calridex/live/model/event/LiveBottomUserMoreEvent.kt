package com.lormedex.calridex.live.model.event

import com.lormedex.calridex.live.model.LiveGame

/**
 * @Description: 直播间底部 游戏数据
 */
class LiveBottomUserMoreEvent(val unreadCount: Int, val games: List<LiveGame>? = null) {
}
