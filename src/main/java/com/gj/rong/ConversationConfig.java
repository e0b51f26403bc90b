/*
 * Two fixed lists of conversation types: one with private chats only, and one with private and
 * group chats.
 */
package com.gj.rong;

import io.rong.imlib.model.Conversation;

/**
 * The conversation types listed in the message tab.
 */
public class ConversationConfig {
    public static final Conversation.ConversationType[] CS_CONVERSATION_TYPES = {
            Conversation.ConversationType.PRIVATE
    };

    public static final Conversation.ConversationType[] CS_CONVERSATION_TYPES_WITH_GROUP = {
            Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP
    };
}
