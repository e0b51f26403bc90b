/*
 * Constructing this event immediately posts BottomGiftRedShowEvent(true) to the default EventBus.
 */
package com.lormedex.calridex.live.model.event

import org.greenrobot.eventbus.EventBus

class GiftPanelRefreshPackageEvent {

    init {
        EventBus.getDefault().post(BottomGiftRedShowEvent(true))
    }
}
