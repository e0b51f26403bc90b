/*
 * SpanWatcher whose add, remove and change callbacks all do nothing; because the class is open,
 * subclasses override only the callbacks they need.
 */
package com.gj.rong.room.span.watch

import android.text.SpanWatcher
import android.text.Spannable

open class NoOpSpanWatcher : SpanWatcher {

    override fun onSpanAdded(text: Spannable, what: Any, start: Int, end: Int) {
    }

    override fun onSpanRemoved(text: Spannable, what: Any, start: Int, end: Int) {
    }

    override fun onSpanChanged(text: Spannable, what: Any, ostart: Int, oend: Int, nstart: Int, nend: Int) {
    }

}
