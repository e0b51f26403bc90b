/*
 * Works because MentionEditableFactory attaches it to the text as a span. As a NoCopySpan, it is
 * not carried over when the text is copied.
 */
package com.gj.rong.room.mention.watcher

import android.text.Editable
import android.text.NoCopySpan
import android.text.Spannable
import android.text.TextWatcher
import com.gj.rong.room.mention.span.BindingSpan

/**
 * Watches an input: after each edit the bound spans that accept (the mentions) and that went stale
 * are taken off, so a half-deleted @name is no longer a mention.
 */
class MentionNoCopySpan(private val accept: (Any) -> Boolean) : TextWatcher, NoCopySpan {

    /**
     * Only the pass after the edit is needed, so the other two callbacks are empty.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        // The spans are fetched into an array first, so removing them during the loop does not
        // disturb the iteration.
        s.getSpans(0, s.length, BindingSpan::class.java)
            .filter { accept(it) && it.isStale(s as Spannable) }
            .forEach { s.removeSpan(it) }
    }
}
