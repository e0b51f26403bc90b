/*
 * MentionNoCopySpan calls isStale after each edit to decide whether to remove the span.
 */
package com.gj.rong.room.mention.span

import android.text.Spannable

/**
 * A span bound to the text it covers; it is stale once that text was edited.
 */
interface BindingSpan {
    fun isStale(text: Spannable): Boolean
}
