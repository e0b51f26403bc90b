/*
 * Turns a fixed list of message items into an Rx function that ignores its Unit input and emits
 * each item in list order.
 */
package com.gj.rong.conversations.provider

import com.gj.rong.bean.MessageListResult
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class MessageListEmitter(private val list: List<MessageListResult.MessageItem>) : Function<Unit, Observable<MessageListResult.MessageItem>> {
    override fun apply(unit: Unit): Observable<MessageListResult.MessageItem> {
        return Observable.fromIterable(list)
    }
}
