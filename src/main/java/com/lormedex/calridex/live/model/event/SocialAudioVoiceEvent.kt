package com.lormedex.calridex.live.model.event

/** 本地声音显示通知 */
class SocialAudioVoiceEvent(val isClose: Boolean)
