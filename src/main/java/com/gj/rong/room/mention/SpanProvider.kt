/*
 * Contract for turning a SpanSource into a Spannable and for applying spans to an EditText.
 */
package com.gj.rong.room.mention

import android.text.Spannable
import android.widget.EditText

import com.gj.rong.room.span.match.SpanSource

interface SpanProvider {

    fun createSpan(spanSource: SpanSource): Spannable

    fun applySpans(editText: EditText)
}
