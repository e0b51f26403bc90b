/*
 * Every upstream error bumps a counter, and while the counter is within maxRetries a timer
 * resubscribes after the delay; past that the error is passed on. With the defaults 5 and 2, the
 * sixth error ends the chain after about 10 seconds of waiting.
 */
package com.zenlemex.chatpay.common.pay

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * retryWhen handler for the order check: the server may learn of a payment a little after the
 * pay app returns, so an unpaid answer or a failed call is asked again after [delaySeconds], at
 * most [maxRetries] times; then the last error goes on.
 */
class CheckPayRetry(
    private val maxRetries: Int = 5,
    private val delaySeconds: Long = 2
) : Function<Observable<Throwable>, ObservableSource<*>> {

    private var retries = 0

    override fun apply(errors: Observable<Throwable>): ObservableSource<*> =
        errors.flatMap { error ->
            if (++retries <= maxRetries) {
                Observable.timer(delaySeconds, TimeUnit.SECONDS)
            } else {
                Observable.error<Long>(error)
            }
        }
}
