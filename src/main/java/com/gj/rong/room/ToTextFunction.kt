/*
 * RxJava mapper that turns each emitted CharSequence into a String, so that later operators
 * receive plain text.
 */
package com.gj.rong.room

import io.reactivex.functions.Function

internal object ToTextFunction : Function<Any, Any> {

    override fun apply(value: Any): Any {
        return toText(value as CharSequence)
    }

    private fun toText(obj: CharSequence): String {
        return obj.toString()
    }
}
