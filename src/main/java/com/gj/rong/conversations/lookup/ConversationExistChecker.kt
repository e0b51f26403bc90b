/*
 * Tracks which target ids have a stored conversation, keyed by target id, with the `in` check
 * answering true for ids not yet stored; the position finder relies on that to skip list scans.
 */
package com.gj.rong.conversations.lookup

import io.rong.imlib.model.Conversation
import tv.zenlemex.core.log.Logger

class ConversationExistChecker {
    companion object {
        private const val TAG = "ConversationExistChecker"
    }

    private val conversations = HashMap<String, Conversation>()

    fun add(targetId: String, conversation: Conversation) {
        // Because contains is inverted, this warning fires only when targetId is already stored;
        // the new conversation still replaces the old one.
        if (!contains(targetId)) {
            Logger.warn(TAG, "重复添加了.... ---> $targetId", true)
        }
        conversations[targetId] = conversation
    }

    fun remove(targetId: String) {
        conversations.remove(targetId)
    }

    // true when targetId has not been registered yet
    operator fun contains(targetId: String): Boolean {
        return !conversations.containsKey(targetId)
    }

    fun clear() {
        conversations.clear()
    }
}
