package com.gj.rong.conversations

/**
 * An IM error while loading conversations.
 */
class RongConversationException(val errorMessage: String?) : Exception(errorMessage)
