/*
 * RxJava error consumer that prints the stack trace of the received Throwable.
 */
package com.gj.rong.room

import io.reactivex.functions.Consumer

/**
 * 捕获异常
 */
internal object ErrorLogConsumer : Consumer<Any> {
    override fun accept(o: Any) {
        (o as Throwable).printStackTrace()
    }

}
