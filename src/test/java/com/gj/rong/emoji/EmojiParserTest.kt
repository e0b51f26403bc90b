/*
 * Runs EmojiParser.parse under Robolectric on a line that mixes known and unknown bracketed codes,
 * and checks that the text is kept while only the known codes get an ImageSpan.
 */
package com.gj.rong.emoji

import android.text.style.ImageSpan
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.zenlemex.core.util.ToastUtils

/** Emoji codes in a chat text are shown as their pictures. */
@RunWith(RobolectricTestRunner::class)
class EmojiParserTest {

    @Before
    fun setUp() = ToastUtils.init(RuntimeEnvironment.getApplication())

    @Test
    fun knownCodesBecomePicturesAndTheTextStays() {
        val text = "hi [微笑] and [nope] [玫瑰]"
        val parsed = EmojiParser.parse(text)
        val spans = parsed.getSpans(0, parsed.length, ImageSpan::class.java)
        assertEquals(text, parsed.toString())
        // Reads back the text each ImageSpan covers; [nope] gets none, because only codes the
        // parser knows become pictures.
        assertEquals(listOf("[微笑]", "[玫瑰]"), spans.map { parsed.substring(parsed.getSpanStart(it), parsed.getSpanEnd(it)) })
    }
}
