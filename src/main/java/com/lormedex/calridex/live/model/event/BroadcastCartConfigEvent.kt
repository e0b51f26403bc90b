package com.lormedex.calridex.live.model.event

import com.lormedex.calridex.live.model.LiveBroadcastCard

/**
 * 直播播放卡片 解析
 */
class BroadcastCartConfigEvent(var config: LiveBroadcastCard)
