/*
 * Carries a single Conversation as a read-only property, passed as one object.
 */
package com.gj.rong.event

import io.rong.imlib.model.Conversation

class ConversationHolder(val conversation: Conversation)
