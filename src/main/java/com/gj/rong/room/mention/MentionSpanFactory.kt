/*
 * EXCLUSIVE_EXCLUSIVE keeps text typed next to a mention out of its span, so the span covers
 * exactly the @name.
 */
package com.gj.rong.room.mention

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned

/**
 * Makes the text of a mention, "@name", carrying its span.
 */
object MentionSpanFactory {
    fun create(text: CharSequence, span: MentionSpan): Spannable =
        SpannableString(text).apply { setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
}
