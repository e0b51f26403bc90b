/*
 * Provides @-mention editing for a chat input and renders incoming messages that contain <at> and
 * <jump> markup. bind sets up an EditText so its Editable carries mention spans and a delete key
 * press first selects a mention that ends at the cursor; addAtMessage produces the text to insert.
 * Every format variant goes through buildText. buildText finds tag positions with regexes, renders
 * the text as HTML or as plain text, and places a ClickableSpan over each tagged segment; each
 * span passes the matching MessageJumpInfo to the listener.
 */
package com.gj.rong.room.mention

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Xml
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.gj.rong.message.MessageJumpInfo
import com.gj.rong.room.mention.span.Mention
import com.gj.rong.room.mention.watcher.MentionNoCopySpan
import com.gj.rong.utils.EmojiImageGetter
import com.gj.rong.utils.SpannableUtils
import org.xmlpull.v1.XmlPullParser
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.ToastUtils
import java.io.StringReader
import java.util.regex.Matcher
import java.util.regex.Pattern

object AtUserInputHelper : AtUserInput {
    override fun bind(editText: EditText) {
        // Existing text is discarded before the mention-aware factory is installed.
        editText.setText(null)
        // The predicate selects spans that implement Mention, and MentionSpan is one of them.
        editText.setEditableFactory(MentionEditableFactory(MentionNoCopySpan { span -> span is Mention }))
        editText.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // Acting only on key down makes one press select the mention once rather than
                    // again on key up.
                    DirtySpanHelper.removeMentionBeforeCursor((v as EditText).text)
                }
            }
            // Returning false lets the EditText still handle the delete, which then removes the
            // text just selected, so a mention disappears as a whole.
            false
        }
    }

    override fun addAtMessage(user: MentionSpan): Spannable {
        Logger.d(TAG, "添加了@${user.getUserName()}消息")
        // The text is "@" followed by the user name, which is exactly what MentionSpan.isStale
        // compares against.
        val spannable: Spannable = MentionSpanFactory.create("@" + user.getUserName(), user)
        return spannable
    }

    fun countMentions(spannable: Spannable?): Int {
        // A null input counts as zero. Otherwise every MentionSpan in the whole text is counted,
        // including ones whose text has since been edited.
        return if (spannable == null) {
            0
        } else spannable.getSpans(0,
                spannable.length,
                MentionSpan::class.java).size
    }

    fun formatText(content: String,
                   itemList: List<MessageJumpInfo?>?,
                   tv: TextView,
                   textColor: Int,
                   mListener: MessageJumpListener?): CharSequence {
        // Uses HTML rendering and searches each segment forward from the previous one.
        return buildText(content, tv, itemList, textColor, false, false, mListener)
    }

    /**
     * 展示纯文字
     */
    fun formatTextPlain(content: String,
                        itemList: List<MessageJumpInfo?>?,
                        tv: TextView,
                        textColor: Int,
                        justPlainText: Boolean,
                        mListener: MessageJumpListener?): CharSequence {
        return buildText(content, tv, itemList, textColor, justPlainText, false, mListener)
    }

    /**
     * hasIndex为true时从末尾查找文本位置
     */
    fun formatTextIndexed(content: String,
                          itemList: List<MessageJumpInfo?>?,
                          tv: TextView,
                          textColor: Int,
                          hasIndex: Boolean,
                          mListener: MessageJumpListener?): CharSequence {
        return buildText(content, tv, itemList, textColor, false, hasIndex, mListener)
    }

    fun formatTextIndexedAlt(content: String,
                             itemList: List<MessageJumpInfo?>?,
                             tv: TextView,
                             textColor: Int,
                             hasIndex: Boolean,
                             mListener: MessageJumpListener?): CharSequence {
        // Passes the same arguments to buildText as formatTextIndexed does.
        return buildText(content, tv, itemList, textColor, false, hasIndex, mListener)
    }

    /**
     * 利用正则去除匹配的内容及对应的结束标签
     */
    fun stripByPattern(content: CharSequence, pattern: String): String {
        if (content.isNotEmpty()) {
            // The pattern is removed as a regex, then its closing form is removed as literal text:
            // for "<at>", all "<at>" and then all "</at>" are removed. Only the first "<" is
            // changed to "</".
            return content.replace(Regex(pattern), "").replace(pattern.replaceFirst("<", "</"), "")
        }
        // Empty input is returned unchanged.
        return content.toString()
    }

    private fun buildText(content: String,
                          view: TextView,
                          itemList: List<MessageJumpInfo?>?,
                          textColor: Int,
                          justPlainText: Boolean,
                          hasIndex: Boolean,
                          mListener: MessageJumpListener?): CharSequence {
        Logger.i(TAG, content)
        // A single space before a closing at tag is first removed, then one space is added before
        // each closing tag, so "@a</at>" and "@a </at>" both become "@a </at>".
        val match = content.replace(" </at>", "</at>").replace("</at>",
                " </at>")
        val atp1: Pattern = Pattern.compile("<at>")
        val atm1: Matcher = atp1.matcher(match)
        val atp2: Pattern = Pattern.compile("</at>")
        val atm2: Matcher = atp2.matcher(match)
        val jumpP1: Pattern = Pattern.compile("<jump>")
        val jumpM1: Matcher = jumpP1.matcher(match)
        val jumpP2: Pattern = Pattern.compile("</jump>")
        val jumpM2: Matcher = jumpP2.matcher(match)
        // Start tags of both kinds go into one list and end tags into another, so pairing is by
        // index: both lists are sorted by position in the content.
        var atStartList: MutableList<TextRange?> = ArrayList()
        val atEndList: MutableList<TextRange?> = ArrayList()
        var index: Int
        // Search position for forward matching. It moves to the last character of each segment
        // found.
        index = 0
        while (atm1.find()) {
            atStartList.add(TextRange(atm1.start(0), atm1.end(0)))
        }
        while (jumpM1.find()) {
            atStartList.add(TextRange(jumpM1.start(0), jumpM1.end(0)))
        }
        while (atm2.find()) {
            atEndList.add(TextRange(atm2.start(0), atm2.end(0)))
        }
        while (jumpM2.find()) {
            atEndList.add(TextRange(jumpM2.start(0), jumpM2.end(0)))
        }
        // Tags must not nest, because the i-th start is paired with the i-th end even when one is
        // an at tag and the other a jump tag.
        atStartList.sortBy { it!!.start }
        atEndList.sortBy { it!!.start }
        // Plain mode strips both at tags and jump tags from the text.
        val ssb = if (justPlainText) {
            SpannableString(match.replace("<at>", "").replace("</at>", "")
                    .replace("<jump>", "").replace("</jump>", ""))
        } else {
            // The segments' offsets in this rendered text differ from their offsets in match,
            // which is why positions are found below by searching for text.
            SpannableUtils.fromHtml(ToastUtils.getContext(),
                    match,
                    EmojiImageGetter(view, ToastUtils.dpToPx(120)),
                    null)
        }
        if (atStartList.size > 0 && atEndList.size > 0) {
            for (i in atStartList.indices) {
                // Extra start tags without an end are skipped, and extra end tags are never
                // visited.
                if (atEndList.size > i) {
                    // For "<at>A</at> <jump>B</jump>", match is "<at>A </at> <jump>B</jump>". The
                    // starts are 0 and 12 and the ends finish at 11 and 26, so the segments are "A
                    // " and "B".
                    val text = match.subSequence(atStartList[i]!!.start,
                            atEndList[i]!!.end).toString().replace("<at>", "")
                            .replace("</at>", "").replace("<jump>", "")
                            .replace("</jump>", "")
                    // hasIndex takes the last occurrence in the rendered text. Otherwise the
                    // search starts at index, so a repeated name maps to successive occurrences.
                    val indexStart = if (hasIndex) {
                        ssb.lastIndexOf(text)
                    } else {
                        ssb.indexOf(text, index)
                    }
                    // indexEnd is inclusive: "A " found at 0 gives indexEnd 1 and a span over 0 to
                    // 2. A missing segment gives indexStart -1.
                    val indexEnd = indexStart + text.length - 1
                    index = indexEnd
                    // A segment not found in the rendered text gets no span.
                    if (indexStart >= 0 && indexEnd + 1 >= 0) {
                        // The i-th tag pair maps to itemList[i], and no span is added when that
                        // entry does not exist.
                        if (itemList != null && itemList.size > i) {
                            ssb.setSpan(
                                    object : ClickableSpan() {
                                        override fun onClick(widget: View) {
                                            // A null entry makes the click do nothing.
                                            itemList[i]?.let { mListener?.onClick(it) }
                                        }

                                        override fun updateDrawState(ds: TextPaint) {
                                            // Zero means keep the current paint colour, and the
                                            // underline flag is also left as it was.
                                            // ClickableSpan's default would instead apply the link
                                            // colour and an underline.
                                            if (textColor != 0) {
                                                ds.color = textColor
                                            } else {
                                                ds.color = ds.color
                                            }
                                            ds.isUnderlineText = ds.isUnderlineText
                                        }
                                    }, indexStart, indexEnd + 1,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
            }
        }
        // Without this movement method the TextView does not pass taps to ClickableSpans. It is
        // set even when no span was added.
        view.movementMethod = LinkMovementMethod.getInstance()
        return ssb
    }

    /**
     * 用XmlPullParser取出第一个<at>或<jump>标签内的文本
     */
    private fun extractPlainText(content: String?): String? {
        // Both null and empty input return an empty string.
        var content: String? = content ?: return ""
        var result: String? = null
        if (content!!.isEmpty()) {
            return ""
        }
        // Bare ampersands are escaped so the XML parser accepts them, and the result is unescaped
        // again below.
        content = content.replace("&", "&amp;")
        val parser: XmlPullParser = Xml.newPullParser()
        parser.setInput(StringReader(content))
        var next = parser.eventType
        while (next != XmlPullParser.END_DOCUMENT) {
            try {
                if (next == XmlPullParser.START_TAG) {
                    val tagName = parser.name
                    val atTagName = "<at>".replace("<", "").replace(">", "")
                    val jumpTagName: String = "<jump>".replace("<", "").replace(">", "")
                    if (tagName == atTagName || tagName == jumpTagName) {
                        // Only the first tag with non-empty text is kept.
                        if (result == null || result.isEmpty()) {
                            result = parser.nextText()
                            result = result.replace("&amp;", "&")
                            if (parser.eventType != XmlPullParser.END_TAG) {
                                parser.nextTag() // 读取下一个标签
                            }
                        }
                    }
                }
                next = parser.next()
            } catch (e: Exception) {
                e.printStackTrace()
                // Any parse error ends the loop, and whatever was found so far, possibly null, is
                // returned.
                break
            }
        }
        return result
    }

    private const val TAG = "AtUserInputHelper"
}
