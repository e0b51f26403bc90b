package com.lormedex.calridex.live.model.event

import com.lormedex.calridex.live.model.SocialLiveRoomInfoBean

/**
 * Wraps room info with two mutable flags, user side and recovery, and both default to false.
 */
class SocialRoomInfoEvent(var info: SocialLiveRoomInfoBean,
                          var isUser: Boolean = false,
                          var isRecovery: Boolean = false)
