/*
 * Process-wide event bus that carries PackageAndRechargeRefresh values through a single
 * PublishRelay.
 */
package com.lormedex.calridex.live.model

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

object RxPackageAndRecharge {
    /**
     * PublishRelay keeps no history and never terminates, so subscribers get only values accepted
     * after they subscribe.
     */
    private val publisher = PublishRelay.create<PackageAndRechargeRefresh>()

    fun toObservable(): Observable<PackageAndRechargeRefresh> {
        return publisher
    }

    fun accept(data: PackageAndRechargeRefresh) {
        publisher.accept(data)
    }
}
