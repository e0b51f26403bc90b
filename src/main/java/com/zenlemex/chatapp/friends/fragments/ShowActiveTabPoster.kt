/*
 * Being a singleton Runnable, one shared instance can be handed to anything that takes a Runnable
 * and run any number of times.
 */
package com.zenlemex.chatapp.friends.fragments

import com.zenlemex.chatapp.holders.ShowActiveTabEvent
import org.greenrobot.eventbus.EventBus

/**
 * Posts a fresh ShowActiveTabEvent on the default EventBus each time it runs; it carries no data.
 */
internal object ShowActiveTabPoster: Runnable {
    override fun run() {
        EventBus.getDefault().post(ShowActiveTabEvent())
    }
}
