package com.gj.rong.conversations

import com.gj.rong.room.model.SimpleRoomData
import io.rong.imlib.model.Conversation

/**
 * The answer to a tap on a group conversation: the room to open, or why it cannot be opened.
 */
data class ConversationState(
    val canNavigateToRoom: Boolean,
    val conversation: Conversation,
    val roomInfo: SimpleRoomData?,
    val errorMessage: String?
)
