/*
 * For an incoming or sent message, locate picks or builds the RongModel of its conversation and
 * updates that conversation in place, so an existing row changes without a copy. Unread tracking
 * is shared with ConversationHandler through addUnreadId.
 */
package com.gj.rong.conversations.connection

import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.GroupConversationItem
import com.gj.rong.conversations.lookup.ConversationPositionFinder
import com.gj.rong.utils.MessageTypeChecker
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

/**
 * Finds the row of a new message in the list, or makes a new one, and puts the message into its
 * conversation as the latest.
 */
class NewMessageHandler(private val conversationHandler: ConversationHandler,
                        private val finder: ConversationPositionFinder) {

    /** Chat room messages have no conversation row. */
    fun shouldIgnore(message: Message): Boolean =
        message.conversationType == Conversation.ConversationType.CHATROOM

    /**
     * @param unreadKept true when the caller sets the unread count itself; else a received
     * message adds one to it
     */
    fun locate(items: List<Any>, message: Message, unreadKept: Boolean): GroupConversationItem {
        // -1 when no row belongs to the message's conversation.
        val position = finder.indexOfMessage(items, message)
        val model = if (position == -1) {
            // A new row gets a conversation with no title and no user info; the returned position
            // stays -1, which tells the caller the row is new.
            RongModel(Conversation.obtain(message.conversationType, message.targetId, null), null)
        } else {
            items[position] as RongModel
        }
        val conversation = model.conversation
        val valid = MessageTypeChecker.isValid(message)
        // Only a valid message becomes the preview. An invalid one still updates the times and
        // status below, so sentTime still advances while the preview keeps the last valid message.
        if (valid) {
            conversation.latestMessage = message.content
            conversation.latestMessageId = message.messageId
            conversation.objectName = message.objectName
        }
        conversation.senderUserId = message.senderUserId
        conversation.sentTime = message.sentTime
        conversation.receivedTime = message.receivedTime
        conversation.sentStatus = message.sentStatus
        conversation.receivedStatus = message.receivedStatus
        if (!unreadKept && message.messageDirection == Message.MessageDirection.RECEIVE) {
            // For example, a count of 2 becomes 3 for a received message; sent messages never add
            // to it.
            conversation.unreadMessageCount = conversation.unreadMessageCount + 1
            conversationHandler.addUnreadId(conversation.targetId)
        }
        return GroupConversationItem(model, position, valid)
    }
}
