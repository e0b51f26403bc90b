package com.gj.rong.intimacy

import io.reactivex.functions.Consumer

/**
 * function:把数值交给回调
 */
internal class IntegerConsumer(private val callback: (Int) -> Unit) : Consumer<Int> {
    override fun accept(t: Int) {
        callback(t)
    }
}
