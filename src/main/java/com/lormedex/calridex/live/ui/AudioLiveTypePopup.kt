/*
 * Shows one line of mode text in a popup that wraps its width, is 26 dp tall, has a transparent
 * background and opens directly below an anchor. setModeText picks which of two strings appears,
 * and it can be called before or after showBelow.
 */
package com.lormedex.calridex.live.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.lormedex.calridex.R
import com.lormedex.calridex.ext.dpToPx
import tv.zenlemex.core.util.ToastUtils

class AudioLiveTypePopup(context: Context) : PopupWindow(context) {
    private val titleText: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_audio_live_type, null)
        contentView = view
        titleText = view.findViewById(R.id.tvHint)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = 26.dpToPx()
        // The transparent drawable means only the inflated layout is visible, with no frame drawn
        // around it.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * @param isFun <code>true</code> 表示语音闲聊, <code>false</code> 表示语音游戏
     */
    fun setModeText(isFun: Boolean = false) {
        // With the default false, the game string is shown.
        titleText.text = ToastUtils.getString(if (isFun) R.string.audio_live_fun else R.string.audio_live_game)
    }

    fun showBelow(anchor: View) {
        showAsDropDown(anchor, 0, 0)
    }
}
