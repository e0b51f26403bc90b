/*
 * Builds the strings a conversation row shows from the IM SDK's message types: the latest message
 * becomes a MessageSummary, a draft gets a coloured prefix, and the unread badge gets its count.
 * getMessageSummary picks either a fixed label or the emoji-parsed text by content type. The other
 * two work on text or a view the caller already has. Nothing is stored between calls, so they can
 * come in any order.
 */
package com.gj.rong.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.gj.rong.R
import com.gj.rong.emoji.EmojiParser
import com.gj.rong.message.CustomerMessage
import io.rong.imlib.model.MessageContent
import io.rong.message.ImageMessage
import io.rong.message.InformationNotificationMessage
import io.rong.message.TextMessage
import tv.zenlemex.core.util.ToastUtils

/**
 * The texts of a conversation row: the latest message in one line, the draft mark and the unread
 * badge.
 */
object ChatTextHelper {

    /** The latest message as the row shows it; isFocusRed marks one that is to stand out (a gift). */
    class MessageSummary(val content: CharSequence, val isFocusRed: Boolean)

    @JvmStatic
    fun prependDraftPrefix(text: CharSequence): CharSequence {
        val prefix = ToastUtils.getString(R.string.im_draft_prefix)
        return SpannableStringBuilder(prefix).apply {
            // Only the prefix's characters carry the colour. With exclusive-exclusive flags the
            // span does not grow over the appended text, so the draft itself keeps its own look.
            setSpan(ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_ff506d)), 0, prefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(text)
        }
    }

    @JvmStatic
    fun getMessageSummary(textView: TextView, content: MessageContent?): MessageSummary {
        val context = textView.context
        // A null content or any type not listed gives an empty summary that is not marked.
        return when (content) {
            is TextMessage -> MessageSummary(EmojiParser.parse(content.content ?: ""), false)
            is ImageMessage -> MessageSummary(context.getString(R.string.im_summary_image), false)
            is InformationNotificationMessage -> MessageSummary(content.message ?: "", false)
            is CustomerMessage -> {
                val extra = content.extra
                val gift = extra?.gift
                val msgInfo = extra?.msgInfo
                // Order decides the summary: a gift wins even over audio or text, then voice, then
                // an image only when there is no caption, else the parsed text, so a captioned
                // picture shows its caption. imageUri is used when not null, otherwise imageData.
                when {
                    gift != null -> MessageSummary(context.getString(R.string.im_recv_gift, gift.name), true)
                    msgInfo != null && msgInfo.hasAudio() -> MessageSummary(context.getString(R.string.im_summary_voice), false)
                    msgInfo != null && !TextUtils.isEmpty(msgInfo.imageUri ?: msgInfo.imageData) && TextUtils.isEmpty(content.content) ->
                        MessageSummary(context.getString(R.string.im_summary_image), false)
                    else -> MessageSummary(EmojiParser.parse(content.content ?: ""), false)
                }
            }
            else -> MessageSummary("", false)
        }
    }

    /** Shows the count on the badge, "99+" above 99, and hides the badge at 0. */
    @JvmStatic
    fun setUnreadCount(textView: TextView, count: Int) {
        textView.visibility = if (count > 0) View.VISIBLE else View.GONE
        // The text is set even when the badge is hidden: 100 shows "99+", and a negative count
        // hides the badge while its text holds the negative number.
        textView.text = if (count > 99) "99+" else count.toString()
    }
}
