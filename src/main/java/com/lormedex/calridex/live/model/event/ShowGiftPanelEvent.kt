package com.lormedex.calridex.live.model.event

/**
 * @Description: 语音房 打开送礼面板
 */
class ShowGiftPanelEvent(val position: Int) {
}
