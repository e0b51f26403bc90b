package com.lormedex.calridex.live.model.event

// 音量变化事件

class SocialAudioSoundEvent(val streamId: String?, val level: Float) {
}
