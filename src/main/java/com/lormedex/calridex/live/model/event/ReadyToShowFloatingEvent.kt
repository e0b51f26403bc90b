package com.lormedex.calridex.live.model.event

/**
 * @Description: 用于检测语音荧荧球展示
 */
class ReadyToShowFloatingEvent {
}
