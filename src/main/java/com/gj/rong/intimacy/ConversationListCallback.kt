/*
 * Bridges a RongIMClient result callback for a full conversation list into an RxJava
 * ReplayProcessor supplied by the caller. On success it emits the list once and completes the
 * processor. On failure it logs and ends the processor with a RongConversationException.
 */
package com.gj.rong.intimacy

import com.gj.rong.conversations.RongConversationException
import io.reactivex.processors.ReplayProcessor
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import tv.zenlemex.core.log.Logger

/**
 * 加载会话列表回调
 */
class ConversationListCallback(private val publisher: ReplayProcessor<List<Conversation>>) : RongIMClient.ResultCallback<List<Conversation>>() {

    override fun onSuccess(conversations: List<Conversation>?) {
        handleConversations(conversations)
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        val error = "一次性加载官融云会话列表失败，code:${errorCode?.value}, msg:${errorCode?.message}"
        Logger.log(TAG, error)
        publisher.onError(RongConversationException(error))
    }

    /**
     * 处理会话数据
     */
    private fun handleConversations(conversations: List<Conversation>?) {
        Logger.log(TAG, "一次性加载 rong 会话列表，长度为：${conversations?.size}", true)
        // A null list from the SDK becomes an empty list, so a successful load still emits one
        // item before completing.
        publisher.onNext(conversations ?: arrayListOf())
        publisher.onComplete()
    }


    companion object {
        private const val TAG = "RongPrivateConversationProvider"
    }
}
