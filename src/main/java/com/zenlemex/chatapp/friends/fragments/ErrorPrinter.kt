/*
 * RxJava error consumer that only prints the throwable's stack trace.
 */
package com.zenlemex.chatapp.friends.fragments

import io.reactivex.functions.Consumer

internal object ErrorPrinter: Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
