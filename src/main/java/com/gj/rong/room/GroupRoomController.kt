/*
 * Room controller for group conversations. Leaving quits through the repository with a default
 * observer that ignores the result. History is read from RongIMClient's group messages, fifty per
 * call, and the outcome is forwarded to the caller's callback.
 */
package com.gj.rong.room

import com.gj.basemodule.api.DefaultObserver
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

class GroupRoomController : BaseRoomController() {

    override fun leave() {
        getRoomId()?.apply {
            ChatRoomRepository.getInstance().quitRoom(this).subscribe(DefaultObserver())
        }
    }

    override fun loadHistory(offset: Long, callback: RongIMClient.ResultCallback<List<Message>>) {
        // offset is narrowed with toInt, so values beyond the Int range are truncated.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, getRoomId(), offset.toInt(), 50, HistoryCallback(callback))
    }

    /**
     * Passes success and error through unchanged to the wrapped callback.
     */
    private class HistoryCallback(private val callback: RongIMClient.ResultCallback<List<Message>>) : RongIMClient.ResultCallback<List<Message>>() {

        override fun onSuccess(result: List<Message>) {
            deliverMessages(result)
        }

        fun deliverMessages(m: List<Message>) {
            callback.onSuccess(m)
        }

        override fun onError(errorCode: RongIMClient.ErrorCode?) {
            callback.onError(errorCode)
        }
    }
}
