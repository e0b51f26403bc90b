package com.gj.rong.conversations.provider

import io.reactivex.functions.Predicate

/**
 * Don't make a useless network request while the uid list is empty.
 */
internal object NonEmptyUidFilter : Predicate<List<String>> {
    /**
     * An empty list is dropped, so downstream emits nothing.
     */
    override fun test(it: List<String>): Boolean = it.isNotEmpty()
}
