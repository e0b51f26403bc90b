package com.lormedex.calridex.live.model.event

/**
 * @Description: 语音房背景变化事件
 */
class SocialAudioBgChangeEvent {
}
