package com.lormedex.calridex.live.model.event

/**
 * @Description: 语音房主播开关麦
 */
class SocialAudioAnchorMicStateChangedEvent(val isOpen: Boolean) {
}
