/*
 * Clickable span over a nickname in a type 1 notice; a tap dispatches a "user" ClickMessage
 * through ClickDispatcher with the uid as its second constructor argument.
 */
package com.gj.rong.room.itembinder

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.gj.rong.R
import com.gj.rong.bean.ClickMessage
import com.gj.rong.room.message.RoomNotifyExtra
import com.gj.rong.utils.ClickDispatcher
import tv.zenlemex.core.util.ToastUtils

/**
 * 昵称的点击样式，点击后打开该用户
 */
class UserProfileSpan( private val extra: RoomNotifyExtra) : ClickableSpan() {
    override fun onClick(widget: View) {
        val message = ClickMessage("user",extra.uid,"","")
        ClickDispatcher.getInstance().dispatch(message)
    }

    /**
     * Same colour as UserNameSpan but with no underline, so the name looks different from the
     * underlined welcome link.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = ToastUtils.getColor(R.color.rong_verify)
        ds.isUnderlineText = false
    }
}
