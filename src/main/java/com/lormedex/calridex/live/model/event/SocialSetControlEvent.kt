package com.lormedex.calridex.live.model.event

import com.lormedex.calridex.live.model.ControlAdmin

/**
 * Carries one immutable ControlAdmin bean, which is set at construction.
 */
class SocialSetControlEvent(val bean: ControlAdmin)
