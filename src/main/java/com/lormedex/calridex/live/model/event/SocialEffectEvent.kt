/*
 * Creating an instance writes its open flag to the UserInfoConfig singleton as a side effect.
 */
package com.lormedex.calridex.live.model.event

import com.gj.basemodule.model.UserInfoConfig

class SocialEffectEvent(val isOpen: Boolean) {
    init {
        UserInfoConfig.getInstance().updateIsSocialLiveEffectOpen(isOpen)
    }
}
