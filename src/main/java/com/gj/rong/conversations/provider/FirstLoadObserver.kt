/*
 * Hands the Disposable to a callback on subscribe so the caller can cancel the first load; other
 * events go to DefaultObserver.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.api.DefaultObserver
import com.gj.basemodule.db.model.IMUserInfo
import io.reactivex.disposables.Disposable

internal class FirstLoadObserver(private val onSubscribed: (Disposable) -> Unit) : DefaultObserver<List<IMUserInfo>>() {
    override fun onSubscribe(d: Disposable) {
        onSubscribed.invoke(d)
    }
}
