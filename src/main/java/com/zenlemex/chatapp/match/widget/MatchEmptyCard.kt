/*
 * Placeholder card for when there are no match cards: it inflates its own layout, builds a
 * three-part styled message in tvEmptyMsg, and swallows clicks. While a finger is down on the
 * card, it stops the parent from intercepting the gesture. This keeps a scrolling or swiping
 * container from taking touches aimed at the card.
 */
package com.zenlemex.chatapp.match.widget

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import com.fourwy.mlynf.R
import tv.zenlemex.core.util.ToastUtils

class MatchEmptyCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        addView(
            LayoutInflater.from(context).inflate(
                R.layout.match_empty_card, this, false
            )
        )
        setupEmptyText()
        // Consumes clicks so they don't reach the views below the card
        setOnClickListener {

        }
    }

    /**
     * 设置无数据的文本信息
     */
    private fun setupEmptyText() {
        // The three parts are joined in order with no separator, so any spacing has to live in the
        // string resources.
        val cardEmptyMsg1 = ToastUtils.getString(R.string.match_card_empty_msg1)
        val cardEmptyMsg2 = ToastUtils.getString(R.string.match_card_empty_msg2)
        val cardEmptyMsg3 = ToastUtils.getString(R.string.match_card_empty_msg3)

        val spanStr = SpannableStringBuilder()
        val ss = SpannableString(cardEmptyMsg1)
        val color1 = ForegroundColorSpan(ToastUtils.getColor(R.color.a_bg_color_999999))
        // Each span covers its whole part. Spans keep their ranges when the SpannableString is
        // appended to the builder.
        ss.setSpan(color1, 0, cardEmptyMsg1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Only the middle part gets the accent color plus an underline. Parts one and three share
        // the gray color, so the middle text stands out like a link.
        val ss2 = SpannableString(cardEmptyMsg2)
        val color2 = ForegroundColorSpan(ToastUtils.getColor(R.color.color_7166F9))
        ss2.setSpan(color2, 0, cardEmptyMsg2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val underlineSpan2 = UnderlineSpan()
        ss2.setSpan(underlineSpan2, 0, ss2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val ss3 = SpannableString(cardEmptyMsg3)
        val color3 = ForegroundColorSpan(ToastUtils.getColor(R.color.a_bg_color_999999))
        ss3.setSpan(color3, 0, cardEmptyMsg3.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        spanStr.append(ss)
        spanStr.append(ss2)
        spanStr.append(ss3)
        findViewById<TextView>(R.id.tvEmptyMsg).text = spanStr
    }


    /**
     * ACTION_DOWN asks the parent chain not to intercept for this gesture. UP or CANCEL lifts the
     * request so later gestures can be intercepted again. Every event still goes through super, so
     * children and the click listener get normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }

        return super.dispatchTouchEvent(ev)
    }
}
