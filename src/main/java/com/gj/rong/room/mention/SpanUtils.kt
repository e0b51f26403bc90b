/*
 * Wraps text in a SpannableString and attaches each given span over its full length, exclusive at
 * both ends, so text inserted at either edge stays outside.
 */
package com.gj.rong.room.mention

import android.text.Spannable
import android.text.SpannableString

object SpanUtils {

    fun createSpannable(source: CharSequence, vararg spans: Any): Spannable {
        val spannable = SpannableString.valueOf(source)
        spans.forEach { spannable.setSpan(it, 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
        return spannable
    }
}
