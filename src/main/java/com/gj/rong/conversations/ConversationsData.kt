package com.gj.rong.conversations

/**
 * The rows of the conversation list, and whether they replace the list (refresh) or extend it.
 */
data class ConversationsData(val items: List<Any>, val isRefresh: Boolean)
