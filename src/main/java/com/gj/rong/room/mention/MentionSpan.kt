/*
 * Base for an @-mention span that supplies the user's name and id and can tell when the text it
 * covers no longer reads "@" plus that name.
 */
package com.gj.rong.room.mention

import android.text.Spannable
import android.text.TextUtils
import com.gj.rong.room.mention.span.BindingSpan
import com.gj.rong.room.mention.span.Mention

/**
 * 描述：表示文本中的@
 */
abstract class MentionSpan : BindingSpan, Mention {
    abstract fun getUserName(): String

    abstract fun getUserId(): String

    override fun isStale(text: Spannable): Boolean {
        val start: Int = text.getSpanStart(this)
        val end: Int = text.getSpanEnd(this)
        // A span detached from the text, with positions of -1, is not considered stale.
        return start >= 0 && end >= 0 && !TextUtils.equals(text.subSequence(start, end),
                "@" + getUserName())
    }
}
