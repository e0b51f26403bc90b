/*
 * Error consumer that prints each throwable's stack trace to standard error and does nothing else.
 */
package com.gj.rong.room

import io.reactivex.functions.Consumer

internal object PrintStackErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        handleError(t)
    }

    private fun handleError(e: Throwable) {
        e.printStackTrace()
    }
}
