package com.gj.rong.intimacy

import com.gj.rong.conversations.connection.ConversationHandler
import com.gj.rong.conversations.lookup.ConversationExistChecker
import com.gj.rong.conversations.provider.ConversationProvider

/**
 * function:精简版Provider
 */
internal class IntimacyNoMoreProvider(private val intimacyManager: IntimacyManager, handler: ConversationHandler, checker: ConversationExistChecker)
    : ConversationProvider(handler, checker) {

    override fun isPlazaVisible(): Boolean = false

    override fun isFamilySquareVisible(): Boolean = false

}
