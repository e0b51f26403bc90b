/*
 * A Runnable that, when posted, fades and slides a view with ViewAnimator and then takes it out of
 * layout. ShowInputAnimation is its counterpart.
 */
package com.gj.rong.room

import android.view.View
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import tv.zenlemex.core.util.ToastUtils

/**
 * 隐藏输入框
 */
internal class HideInputAnimation(private val view: View) : Runnable {
    /**
     * translationX starts at 64dp, where ShowInputAnimation ends, so a hide that follows a show
     * begins from the shown position.
     */
    override fun run() {
        // Fades to alpha 0 over 170 ms while moving from 64dp to 0.
        ViewAnimator
                .animate(view)
                .alpha(0f)
                .translationX(ToastUtils.dpToPx(64).toFloat(), 0f)
                .duration(170)
                .onStop(object : AnimationListener.Stop {
                    override fun onStop() {
                        // Set GONE only after the animation stops, so the fade stays visible
                        // instead of the view vanishing at once.
                        view.visibility = View.GONE
                    }
                })
                .start()
    }
}
