/*
 * Maps a ConversationHolder event to its conversation, as one shared RxJava Function for use in
 * stream maps.
 */
package com.zenlemex.chatapp.friends.fragments

import com.gj.rong.event.ConversationHolder
import io.reactivex.functions.Function
import io.rong.imlib.model.Conversation

internal object ConversationExtractor : Function<ConversationHolder, Conversation> {
    override fun apply(event: ConversationHolder): Conversation {
        return event.conversation
    }
}
