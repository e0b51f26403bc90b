/*
 * Turns the IM client's callback-based conversation queries into Observables. Each load creates a
 * ReplayProcessor, hands it to a callback object and returns it as an Observable. The private and
 * group conversation types come from ConversationConfig.
 */
package com.gj.rong.conversations.provider

import com.gj.rong.ConversationConfig
import com.gj.rong.intimacy.ConversationListCallback
import com.gj.rong.intimacy.ConversationPageCallback
import io.reactivex.Observable
import io.reactivex.processors.ReplayProcessor
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

/**
 * The private and group conversations of the message list, from the IM client.
 */
class RongConversationProvider : ConversationProvider2 {

    override fun loadConversationPage(page: Long): Observable<List<Conversation>> {
        // A ReplayProcessor keeps what the callback pushes, so a subscriber that arrives after the
        // answer still receives it.
        val publisher = ReplayProcessor.create<List<Conversation>>()
        // page is passed through as the start time, and PAGE_SIZE caps each answer at 20
        // conversations.
        RongIMClient.getInstance().getConversationListByPage(ConversationPageCallback(publisher), page, PAGE_SIZE,
            *ConversationConfig.CS_CONVERSATION_TYPES_WITH_GROUP)
        return publisher.toObservable()
    }

    override fun loadConversations(): Observable<List<Conversation>> {
        val publisher = ReplayProcessor.create<List<Conversation>>()
        RongIMClient.getInstance().getConversationList(ConversationListCallback(publisher),
            *ConversationConfig.CS_CONVERSATION_TYPES_WITH_GROUP)
        return publisher.toObservable()
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
