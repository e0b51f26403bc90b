package com.zenlemex.chatapp.friends.fragments

import com.zenlemex.chatapp.holders.EmptyMarkerEvent
import org.greenrobot.eventbus.EventBus

/**
 * Posts a fresh EmptyMarkerEvent on the default EventBus each time it runs; it carries no data.
 */
internal object HomeMakeFriendFragmentSetDefaultTabClosure: Runnable {
    override fun run() {
        EventBus.getDefault().post(EmptyMarkerEvent())
    }
}
