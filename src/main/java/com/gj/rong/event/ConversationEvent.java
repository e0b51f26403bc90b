/*
 * Pairs a Rong conversation type with a target ID, both public fields filled by the single
 * constructor.
 */
package com.gj.rong.event;

import io.rong.imlib.model.Conversation;

public class ConversationEvent {

    /**
     * Session type
     */
    public Conversation.ConversationType conversationType;

    /**
     * Target ID
     */
    public String targetId;

    public ConversationEvent(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }
}
