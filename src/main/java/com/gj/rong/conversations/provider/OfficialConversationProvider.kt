/*
 * Loads the official-assistant conversation named by conversationType and targetId as an
 * Observable. Page numbers are ignored, so every call makes one getConversation request and yields
 * at most one conversation.
 */
package com.gj.rong.conversations.provider

import io.reactivex.Observable
import io.reactivex.processors.ReplayProcessor
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

class OfficialConversationProvider : ConversationProvider2 {
    override fun loadConversationPage(page: Long): Observable<List<Conversation>> {
        // A new processor is created for each call, and because it replays, the asynchronous
        // callback's result reaches subscribers that attach after it fires.
        val publisher = ReplayProcessor.create<List<Conversation>>()
        RongIMClient.getInstance().getConversation(
            conversationType,
            targetId,
            OfficialConversationCallback(publisher)
        )
        return publisher.toObservable()
    }

    override fun loadConversations(): Observable<List<Conversation>> {
        return loadConversationPage(0)
    }

    companion object {
        private const val TAG = "RongOfficialConversationProvider"
        @JvmStatic
        val conversationType = Conversation.ConversationType.SYSTEM
        val targetId = "2199963" // 官方小蜜
    }
}
