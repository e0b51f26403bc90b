/*
 * A Runnable that makes a view visible and then fades and slides it in over 170 ms, reversing
 * HideInputAnimation.
 */
package com.gj.rong.room

import android.view.View
import com.github.florent37.viewanimator.ViewAnimator
import tv.zenlemex.core.util.ToastUtils

/**
 * 显示输入框
 */
internal class ShowInputAnimation(private val view: View) : Runnable {
    override fun run() {
        // Alpha must be 0 before VISIBLE, or the view flashes at full opacity before the fade-in.
        view.alpha = 0f
        view.visibility = View.VISIBLE
        // translationX goes from 32dp to 64dp, so the shown view rests 64dp to the right.
        ViewAnimator
                .animate(view)
                .alpha(1f)
                .translationX(ToastUtils.dpToPx(32).toFloat(), ToastUtils.dpToPx(64).toFloat())
                .duration(170)
                .start()
    }
}
