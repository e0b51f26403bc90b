/*
 * Joins several ids with commas, so [a, b] gives a,b; a single id passes unchanged.
 */
package com.gj.rong.conversations

/**
 * Turns one or more user ids into the toUids parameter of the intimacy request.
 */
object ConversationConverter {
    fun convert(uid: String): String = uid

    fun convert(uids: List<String>): String = uids.joinToString(",")
}
