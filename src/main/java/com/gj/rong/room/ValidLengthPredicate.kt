/*
 * RxJava filter that lets message text through only when its trimmed length is acceptable.
 */
package com.gj.rong.room

import io.reactivex.functions.Predicate

/**
 * 检测消息内容长度
 */
internal object ValidLengthPredicate : Predicate<Any> {
    override fun test(value: Any): Boolean {
        return isValidLength(value as CharSequence)
    }

    private fun isValidLength(chatMessage: CharSequence): Boolean {
        // Trims characters up to space from both ends, so "  hi " counts as 2 and blank input
        // counts as 0.
        val length = chatMessage.toString().trim { it <= ' ' }.length
        return length in 1..10
    }
}
