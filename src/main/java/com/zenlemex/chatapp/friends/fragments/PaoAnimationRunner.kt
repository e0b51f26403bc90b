/*
 * Plays a two-stage entrance on the given view when run. The first stage shows the view, then
 * scales it up from half size and fades it in over 500 ms, pivoting on the top edge 20 dp from the
 * left. When that stops, the view wobbles about its centre.
 */
package com.zenlemex.chatapp.friends.fragments

import android.view.View
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import tv.zenlemex.core.util.ToastUtils

internal class PaoAnimationRunner(private val view: View) : Runnable {
    override fun run() {
        // The view must be visible before the chain starts, or the entrance would play on a hidden
        // view.
        view.visibility = View.VISIBLE
        // The wobble is five 170 ms steps that swing to 5, -5, 2 and -2 degrees and settle at 0,
        // about 850 ms after the entrance ends.
        ViewAnimator
            .animate(view)
            .scale(0.5f, 1.0f)
            .alpha(0.0f, 1.0f)
            .duration(500L)
            .pivotX(ToastUtils.dpToPx(20f).toFloat())
            .pivotY(0f)
            .onStop(object : AnimationListener.Stop {
                // The second chain is built only after the first stops, so it reads the view's
                // measured size once layout has happened.
                override fun onStop() {
                    // Half of the measured width and height gives the view's centre, e.g. a 120x40
                    // view gives 60 and 20.
                    ViewAnimator.animate(view)
                        .pivotX(view.measuredWidth / 2f)
                        .pivotY(view.measuredHeight / 2f)
                        .rotation(5f)
                        .duration(170L).thenAnimate(view).rotation(-5f)
                        .duration(170L).thenAnimate(view).rotation(2f)
                        .duration(170L).thenAnimate(view).rotation(-2f)
                        .duration(170L).thenAnimate(view).rotation(0f)
                        .duration(170L)
                        .start()
                }
            })
            .start()
    }
}
