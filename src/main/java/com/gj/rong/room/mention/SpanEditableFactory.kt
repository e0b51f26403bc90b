/*
 * Builds editables that carry each given NoCopySpan over the whole text, inclusive at both ends,
 * so each span also covers text typed at either edge.
 */
package com.gj.rong.room.mention

import android.text.Editable
import android.text.NoCopySpan
import android.text.Spannable
import android.text.SpannableStringBuilder

class SpanEditableFactory(vararg spans: NoCopySpan) : Editable.Factory() {

    private val spans = spans

    override fun newEditable(source: CharSequence): Editable {
        val builder = SpannableStringBuilder.valueOf(source)
        spans.forEach {
            builder.setSpan(it, 0, source.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return builder
    }
}
