/*
 * Error consumer that accepts and discards any throwable. Passing it as an RxJava onError handler
 * keeps errors away from the global error handler.
 */
package com.gj.rong.room

import io.reactivex.functions.Consumer

internal object IgnoreErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        ignoreError(t)
    }

    // errors are deliberately swallowed
    private fun ignoreError(e: Throwable) {}
}
