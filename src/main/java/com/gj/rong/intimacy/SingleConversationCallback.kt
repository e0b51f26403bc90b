/*
 * Adapts RongIMClient's lookup of one conversation to a ReplayProcessor. Success emits the
 * conversation and completes, and failure ends the stream with a RongConversationException.
 */
package com.gj.rong.intimacy

import com.gj.rong.conversations.RongConversationException
import io.reactivex.processors.ReplayProcessor
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

/**
 * 加载指定会话信息回调
 */
class SingleConversationCallback(private val publisher: ReplayProcessor<Conversation>) : RongIMClient.ResultCallback<Conversation>() {

    override fun onSuccess(conversation: Conversation?) {
        handleConversation(conversation)
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        val error = "亲密度列表加载融云会话失败，code:${errorCode?.value}, msg:${errorCode?.message}"
        publisher.onError(RongConversationException(error))
    }

    /**
     * 处理会话数据
     */
    private fun handleConversation(conversation: Conversation?) {
        // A null result completes without emitting, so subscribers get an empty Observable rather
        // than an error.
        if (conversation == null) {
            publisher.onComplete()
            return
        }
        publisher.onNext(conversation)
        publisher.onComplete()
    }
}
