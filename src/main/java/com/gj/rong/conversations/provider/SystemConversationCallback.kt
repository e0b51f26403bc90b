/*
 * Turns the Rong client's result for the system conversation into a single outcome on a
 * ReplayProcessor. On success it sends a list holding the conversation, or an empty list when none
 * exists, and then completes. On failure it sends a RongConversationException that carries the
 * error code and message.
 */
package com.gj.rong.conversations.provider

import com.gj.rong.conversations.RongConversationException
import io.reactivex.processors.ReplayProcessor
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import tv.zenlemex.core.log.Logger

class SystemConversationCallback(private val publisher: ReplayProcessor<List<Conversation>>) : RongIMClient.ResultCallback<Conversation>() {
    override fun onSuccess(conversation: Conversation?) {
        onConversationLoaded(conversation)
    }

    private fun onConversationLoaded(conversation: Conversation?) {
        Logger.warn(Companion.TAG, "加载融云系统消息，空结果：" + (conversation == null), true)
        val result: MutableList<Conversation> = ArrayList(1)
        if (conversation != null) {
            result.add(conversation)
        }
        publisher.onNext(result)
        publisher.onComplete()
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        // If errorCode is null, a message is still built, and both fields read as "null" in the
        // text.
        val msg = "加载系统消息失败，code:" + errorCode?.value + ", msg:" + errorCode?.message
        Logger.error(Companion.TAG, msg, true)
        publisher.onError(RongConversationException(msg))
    }

    companion object {
        private const val TAG = "SystemConversationProvider"
    }
}
