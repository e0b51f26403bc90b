/*
 * Clickable span for the welcome link in a type 1 notice; a tap hands the member's uid and
 * nickname to the binder's NotifyClickListener.onUserClick rather than to ClickDispatcher.
 */
package com.gj.rong.room.itembinder

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.gj.rong.R
import com.gj.rong.room.message.RoomNotifyExtra
import tv.zenlemex.core.util.ToastUtils

/**
 * “点击欢迎”的点击样式，点击后把用户 id 和昵称回调给 binder 的监听
 */
class UserNameSpan(private val extra: RoomNotifyExtra, private val binder: RoomNotifyMessageBinder) :
    ClickableSpan() {
    override fun onClick(widget: View) {
        binder.onClickListener.onUserClick(extra.uid, extra.nickname)
    }

    /**
     * super is not called, so only this colour and the underline are applied to the span's text.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = ToastUtils.getColor(R.color.rong_verify)
        ds.isUnderlineText = true
    }
}
