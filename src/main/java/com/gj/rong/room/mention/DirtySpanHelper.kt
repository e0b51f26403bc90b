/*
 * Selects the BindingSpan that ends exactly where the selection starts, so the delete that follows
 * removes the whole mention instead of one character. It returns true only if the selection was a
 * bare cursor before it was widened. When no span ends at the cursor, it returns false and leaves
 * the selection unchanged.
 */
package com.gj.rong.room.mention

import android.text.Selection
import android.text.Spannable
import com.gj.rong.room.mention.span.BindingSpan
import tv.zenlemex.core.log.Logger

object DirtySpanHelper {
    /**
     * 选中紧贴在光标前的BindingSpan
     *
     * @return 原选区是否为空（仅有光标）
     */
    fun removeMentionBeforeCursor(text: Spannable): Boolean {
        val sourceStart: Int = Selection.getSelectionStart(text)
        val sourceEnd: Int = Selection.getSelectionEnd(text)
        val spans: Array<BindingSpan> = text.getSpans(sourceStart,
                sourceEnd,
                BindingSpan::class.java)
        var span: BindingSpan? = null
        for (mentionSpan in spans) {
            // A span that contains the cursor but ends after it is not chosen.
            if (text.getSpanEnd(mentionSpan) == sourceStart) {
                span = mentionSpan
                break
            }
        }

        // 找到当前光标前面对应的span
        if (span != null) {
            // The caller in AtUserInputHelper does not use this result.
            val edited: Boolean = sourceStart == sourceEnd
            val start: Int = text.getSpanStart(span)
            val end: Int = text.getSpanEnd(span)
            val textDeleted: String = text.subSequence(start, end).toString()
            Logger.d("DirtySpanWatcher", "删除了${textDeleted}消息")
            Selection.setSelection(text, start, end)
            return edited
        }
        return false
    }
}
