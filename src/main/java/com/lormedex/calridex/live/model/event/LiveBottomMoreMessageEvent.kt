package com.lormedex.calridex.live.model.event

/**
 * @Description: 直播间底部 游戏tab展示小红点
 */
class LiveBottomMoreMessageEvent {
}
