package com.zenlemex.chatpay.common.pay

import io.reactivex.Observable
import io.reactivex.processors.PublishProcessor

/**
 * Process-wide bus for payment outcomes; only observers subscribed before publish() see a result,
 * since a PublishProcessor does not replay.
 */
object PayResultBus {
    private var payResultObservable: PublishProcessor<PayResult> = PublishProcessor.create()
    fun observe(): Observable<PayResult> {
        return payResultObservable.onErrorResumeNext(ResetOnError).toObservable()
    }

    fun publish(payResult: PayResult) {
        // Calling this from several threads at once breaks the processor's serial-emission rule.
        payResultObservable.onNext(payResult)
    }

    // After an error the processor is replaced by a fresh one and observation resumes on it.
    private object ResetOnError : io.reactivex.functions.Function<Throwable, PublishProcessor<PayResult>> {
        override fun apply(t: Throwable): PublishProcessor<PayResult> {
            payResultObservable = PublishProcessor.create()
            return payResultObservable
        }
    }
}
