/*
 * apply calls the wrapped function and returns its result, without catching anything it throws.
 */
package com.gj.rong.room

import io.reactivex.functions.Function

/**
 * 把Kotlin函数包装成RxJava的Function
 */
internal class FunctionConsumer<T, R>(private val function: Function1<T, R>) : Function<T, R> {

    override fun apply(o: T): R {
        return function(o)
    }

}
