package com.zenlemex.chatapp.friends.fragments

import android.view.View
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import tv.zenlemex.core.util.ToastUtils

internal class HomeMakeFriendFragmentShowPaoAnimationClosure(private val view: View) : Runnable {
    override fun run() {
        // The view must be visible before the chain starts, or the entrance would play on a hidden
        // view.
        view.visibility = View.VISIBLE
        ViewAnimator
            .a(view)
            .g(0.5f, 1.0f)
            .d(0.0f, 1.0f)
            .a(500L)
            .c(ToastUtils.dpToPx(20f))
            .d(0f)
            .a(object : AnimationListener.Stop {
                // The second chain is built only after the first stops, so it reads the view's
                // measured size once layout has happened.
                override fun onStop() {
                    // Half of the measured width and height gives the view's centre, e.g. a 120x40
                    // view gives 60 and 20.
                    ViewAnimator.a(view)
                        .c(view.measuredWidth / 2f)
                        .d(view.measuredHeight / 2f)
                        .l(5f)
                        .a(170L).b(view).l(-5f)
                        .a(170L).b(view).l(2f)
                        .a(170L).b(view).l(-2f)
                        .a(170L).b(view).l(0f)
                        .a(170L)
                        .g()
                }
            })
            .g()
    }
}
