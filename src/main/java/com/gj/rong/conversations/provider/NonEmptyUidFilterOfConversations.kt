/*
 * Passes only non-empty uid lists, so no network request is made for none.
 */
package com.gj.rong.conversations.provider

import io.reactivex.functions.Predicate

internal object NonEmptyUidFilterOfConversations : Predicate<List<String>> {
    override fun test(it: List<String>): Boolean = it.isNotEmpty()
}
