package com.lormedex.calridex.live.model.event

import com.lormedex.calridex.live.model.ControlAdmin

/**
 * Carries one ControlAdmin bean, with the same shape as SocialSetControlEvent.
 */
class SocialUnSetControlEvent(val bean: ControlAdmin)
