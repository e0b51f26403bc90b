package com.gj.rong.intimacy

import io.reactivex.functions.Predicate

/**
 * function: 确保数值是非负数
 */
internal object NonNegativeIntFilter : Predicate<Int> {
    override fun test(it: Int): Boolean = it >= 0
}
