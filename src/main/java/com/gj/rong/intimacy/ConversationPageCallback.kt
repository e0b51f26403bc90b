/*
 * Bridges a RongIMClient callback for one page of conversations into a caller-supplied
 * ReplayProcessor. On success it emits that page once and then completes. On failure it logs the
 * SDK error code and message and ends the stream with a RongConversationException.
 */
package com.gj.rong.intimacy

import com.gj.rong.conversations.RongConversationException
import io.reactivex.processors.ReplayProcessor
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import tv.zenlemex.core.log.Logger

/**
 * 加载会话列表回调 (分页)
 */
class ConversationPageCallback(private val publisher: ReplayProcessor<List<Conversation>>) : RongIMClient.ResultCallback<List<Conversation>>() {

    override fun onSuccess(conversations: List<Conversation>?) {
        handleConversations(conversations)
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        val error = "分页加载官融云会话列表失败，code:${errorCode?.value}, msg:${errorCode?.message}"
        Logger.log(TAG, error)
        publisher.onError(RongConversationException(error))
    }

    /**
     * 处理会话数据
     */
    private fun handleConversations(conversations: List<Conversation>?) {
        Logger.log(TAG, "分页加载 rong 会话列表，长度为：${conversations?.size}", true)
        // A null page becomes an empty list, so subscribers get one item before completion even
        // when the SDK returns nothing.
        publisher.onNext(conversations ?: arrayListOf())
        publisher.onComplete()
    }


    companion object {
        private const val TAG = "RongPrivateConversationProvider"
    }
}
