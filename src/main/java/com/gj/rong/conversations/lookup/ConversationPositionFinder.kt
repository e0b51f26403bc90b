/*
 * Locates conversations in a mixed adapter list and works out where a conversation belongs in a
 * time-sorted list. Every lookup first asks the shared ConversationExistChecker and returns -1 or
 * null at once for ids it has not stored, so callers must register conversations there before a
 * lookup can succeed. Matching compares conversation type and target id, never object identity.
 * The insertion helpers read a conversation's time as the later of its sent and received times.
 */
package com.gj.rong.conversations.lookup

import com.gj.rong.bean.RongModel
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

class ConversationPositionFinder(private val checker: ConversationExistChecker) {

    fun indexOfMessage(items: List<Any>, message: Message): Int {
        val targetId = message.targetId
        // An id the checker has not stored is answered with -1 without scanning items.
        if (checker.contains(targetId)) return -1
        // Items that are not RongModel are skipped, and the first match wins.
        items.forEachIndexed { index, any ->
            if (any is RongModel) {
                if (isSameAsMessage(any.conversation, message)) return index
            }
        }
        return -1
    }

    fun indexOfConversation(items: List<Any>, conversation: Conversation): Int {
        val targetId = conversation.targetId
        if (checker.contains(targetId)) return -1
        items.forEachIndexed { index, any ->
            if (any is RongModel) {
                if (isSameConversation(any.conversation, conversation))
                    return index
            }
        }
        return -1
    }

    fun indexOfModel(items: List<Any>, rongModel: RongModel): Int {
        return indexOfConversation(items, rongModel.conversation)
    }

    fun findModel(items: List<Any>, rongModel: RongModel): RongModel? {
        val targetId = rongModel.conversation.targetId
        if (checker.contains(targetId)) return null
        items.forEach {
            if (it is RongModel) {
                if (isSameConversation(it.conversation, rongModel.conversation)) {
                    return it
                }
            }
        }
        return null
    }

    private fun isSameConversation(conversation: Conversation, other: Conversation): Boolean {
        // The same target id under two conversation types counts as two different conversations.
        return conversation.conversationType == other.conversationType
                && conversation.targetId == other.targetId
    }

    private fun isSameAsMessage(conversation: Conversation, message: Message): Boolean {
        return message.conversationType == conversation.conversationType
                && message.targetId == conversation.targetId
    }

    private fun Conversation.sortTime(): Long {
        return if (sentTime > receivedTime) sentTime else receivedTime
    }

    /**
     * Scans for the first item whose sort time is at or below the new one, so on a tie the new
     * entry goes before the existing one. With times [9, 5, 3] and a new time of 5 the result is
     * 1. With no such item, or an empty list, it returns 0.
     */
    fun insertionIndex(data: RongModel, items: List<Conversation>): Int {
        val dataTime = data.conversation.sortTime()
        items.forEachIndexed { index, item ->
            if (dataTime >= item.sortTime()) {
                return index
            }
        }
        return 0
    }

    /**
     * Same scan as insertionIndex, but it reads each time through the model's conversation.
     */
    fun insertionIndexInModels(data: RongModel, items: List<RongModel>): Int {
        val dataTime = data.conversation.sortTime()
        items.forEachIndexed { index, item ->
            if (dataTime >= item.conversation.sortTime()) {
                return index
            }
        }
        return 0
    }


}
