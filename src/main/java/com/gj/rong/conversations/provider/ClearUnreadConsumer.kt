/*
 * Refreshes the unread count through RongCloudDelegate each time a message passes through an Rx
 * stream.
 */
package com.gj.rong.conversations.provider

import com.gj.rong.RongCloudDelegate
import io.reactivex.functions.Consumer
import io.rong.imlib.model.Message

internal object ClearUnreadConsumer : Consumer<Message> {
    @Throws(Exception::class)
    override fun accept(message: Message) {
        clearUnreadCount(message)
    }

    /**
     * The message argument is not read; every call recounts unread messages as a whole.
     */
    private fun clearUnreadCount(message: Message) {
        RongCloudDelegate.getInstance().updateUnreadCount()
    }
}
