/*
 * Compound view for talk rewards that inflates its layout into itself on construction. Its two
 * setters format current and total values through string resources into that layout's text views.
 */
package com.lormedex.calridex.live.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.lormedex.calridex.R
import kotlinx.android.synthetic.main.layout_talk_rewards.view.*
import tv.zenlemex.core.util.ToastUtils

class LiveTalkTaskView : LinearLayout {

    /**
     * The shorter constructors pass a null attribute set and a zero style, so every path reaches
     * the same init block.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_talk_rewards, this, true)
    }

    /**
     * The total defaults to 5 when only the current progress is given.
     */
    fun setDailyTaskProgress(current: Int, total: Int = 5) {
        tvDailyTask.text = ToastUtils.getFormatString(R.string.daily_talk_task, current, total)
    }

    /**
     * The total defaults to 21 when only the current count is given.
     */
    fun setTalkCount(current: Int, total: Int = 21) {
        tvTalkCount.text = ToastUtils.getFormatString(R.string.talk_count, current, total)
    }

    fun releaseResources() {

    }
}
