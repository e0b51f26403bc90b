/*
 * Set as an EditText's editable factory, so every new editable starts with the watcher span in
 * place.
 */
package com.gj.rong.room.mention

import android.text.Editable
import android.text.NoCopySpan
import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * Makes the input's editables with the mention watcher attached over the whole text.
 */
class MentionEditableFactory(private val watcher: NoCopySpan) : Editable.Factory() {
    /**
     * INCLUSIVE_INCLUSIVE lets the span grow with text typed at either end, so it keeps covering
     * the whole input.
     */
    override fun newEditable(source: CharSequence): Editable =
        SpannableStringBuilder(source).apply { setSpan(watcher, 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE) }
}
