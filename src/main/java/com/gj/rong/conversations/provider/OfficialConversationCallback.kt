/*
 * Turns the Rong client's result for the official-assistant conversation into a single outcome on
 * a ReplayProcessor. On success it sends a list holding the conversation, or an empty list when
 * there is none, and then completes; on failure it sends a RongConversationException. Because the
 * processor replays, a subscriber that attaches after the callback fires still gets the result.
 */
package com.gj.rong.conversations.provider

import com.gj.rong.conversations.RongConversationException
import io.reactivex.processors.ReplayProcessor
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import tv.zenlemex.core.log.Logger

class OfficialConversationCallback(private val publisher: ReplayProcessor<List<Conversation>>) : RongIMClient.ResultCallback<Conversation>() {
    override fun onSuccess(conversation: Conversation?) {
        onConversationLoaded(conversation)
    }

    private fun onConversationLoaded(conversation: Conversation?) {
        Logger.warn(TAG, "加载融云官方小蜜，空结果：" + (conversation == null), true)
        // A missing conversation gives an empty list, not an error, so downstream sees "not found"
        // as empty.
        val result: MutableList<Conversation> = ArrayList(1)
        if (conversation != null) {
            result.add(conversation)
        }
        publisher.onNext(result)
        publisher.onComplete()
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        val msg = "加载官小蜜失败，code:" + errorCode?.value + ", msg:" + errorCode?.message
        Logger.error(TAG, msg, true)
        publisher.onError(RongConversationException(msg))
    }

    companion object {
        private const val TAG = "RongOfficialConversationProvider"
    }
}
