/*
 * attach registers a global layout listener on the activity's content view. On each layout it
 * measures how far the visible window frame stops above the bottom of the root view, and reports
 * only a change between shown and hidden. setKeyboardListener is another name for attach.
 */
package com.zenlemex.chatapp.dynamic.pickup

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells a page when the soft keyboard shows or hides, from how much of its window the keyboard
 * covers.
 */
object KeyboardHelper {

    interface KeyboardListener {
        fun onKeyboardShow(height: Int)

        fun onKeyboardHide(height: Int)
    }

    @JvmStatic
    fun attach(activity: Activity, listener: KeyboardListener) {
        val content = activity.findViewById<View>(android.R.id.content)
        content.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Each attach gets its own flag, starting as hidden, so the first report comes only
            // once a keyboard appears.
            private var showing = false

            override fun onGlobalLayout() {
                val frame = Rect()
                content.getWindowVisibleDisplayFrame(frame)
                // For example, a 2000 px root with the visible frame ending at 1200 gives 800,
                // which is above 2000 / 4 = 500, so the keyboard is shown. A 120 px bar stays
                // hidden.
                val height = content.rootView.height - frame.bottom
                // A covered part above a quarter of the screen is the keyboard, not a navigation bar.
                val shown = height > content.rootView.height / 4
                if (shown != showing) {
                    showing = shown
                    if (shown) listener.onKeyboardShow(height) else listener.onKeyboardHide(height)
                }
            }
        })
    }

    @JvmStatic
    fun setKeyboardListener(activity: Activity, listener: KeyboardListener) {
        attach(activity, listener)
    }
}
