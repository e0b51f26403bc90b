/*
 * Exposes RongIMClient's asynchronous private-conversation queries as RxJava Observables. Each
 * method creates a fresh ReplayProcessor, starts the SDK call with a callback class that feeds
 * that processor, and returns the processor as an Observable. Because the processor replays, a
 * subscriber that attaches after the SDK has answered still receives the result and the terminal
 * event.
 */
package com.gj.rong.intimacy

import com.gj.rong.conversations.provider.ConversationProvider2
import io.reactivex.Observable
import io.reactivex.processors.ReplayProcessor
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

class PrivateConversationProvider : ConversationProvider2 {

    /**
     * 加载私聊会话列表
     */
    override fun loadConversations(): Observable<List<Conversation>> {
        val publisher = ReplayProcessor.create<List<Conversation>>()
        RongIMClient.getInstance().getConversationList(ConversationListCallback(publisher), PRIVATE_TYPE)
        return publisher.toObservable()
    }

    /**
     * 加载私聊会话列表 (分页)
     */
    override fun loadConversationPage(pageIndex: Long): Observable<List<Conversation>> {
        val publisher = ReplayProcessor.create<List<Conversation>>()
        // pageIndex is passed unchanged to the SDK, together with PAGE_SIZE (50) as the requested
        // page size and the private conversation type.
        RongIMClient.getInstance().getConversationListByPage(ConversationPageCallback(publisher), pageIndex, PAGE_SIZE, PRIVATE_TYPE)
        return publisher.toObservable()
    }

    /**
     * 加载指定会话信息
     */
    fun getConversation(uid: String): Observable<Conversation> {
        val publisher = ReplayProcessor.create<Conversation>()
        RongIMClient.getInstance().getConversation(
                Conversation.ConversationType.PRIVATE, uid, SingleConversationCallback(publisher)
        )
        return publisher.toObservable()
    }


    companion object {
        private const val TAG = "RongPrivateConversationProvider"
        const val PAGE_SIZE = 50
        private val PRIVATE_TYPE = Conversation.ConversationType.PRIVATE
    }
}
