/*
 * Both loads return an Observable of a list, so a caller subscribes to it instead of registering
 * an IM callback, as RongConversationProvider shows.
 */
package com.gj.rong.conversations.provider

import io.reactivex.Observable
import io.rong.imlib.model.Conversation

/**
 * A source of conversations: all of them, or one page older than a sent time (0: the newest).
 */
interface ConversationProvider2 {
    fun loadConversationPage(page: Long): Observable<List<Conversation>>

    fun loadConversations(): Observable<List<Conversation>>
}
