/*
 * Ignores the received Long, which may be null, and posts a ShowNotificationDialogEvent on the
 * default EventBus.
 */
package com.zenlemex.chatapp.friends.fragments

import com.zenlemex.chatapp.model.ShowNotificationDialogEvent
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

internal object NotificationDialogConsumer: Consumer<Long> {
    override fun accept(t: Long?) {
        EventBus.getDefault().post(ShowNotificationDialogEvent())
    }
}
