package com.gj.rong.intimacy

import io.reactivex.functions.Predicate
import io.rong.imlib.model.Conversation

/**
 * function: 确保集合不为空
 */
internal object ConversationListNotEmptyFilter : Predicate<List<Conversation>> {
    override fun test(it: List<Conversation>): Boolean = it.isNotEmpty()
}
