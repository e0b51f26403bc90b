/*
 * Small Kotlin extensions: a dp-to-pixel conversion for Int, and a scroll listener that reports
 * when the list reaches its end.
 */
package com.gj.rong.utils

import androidx.recyclerview.widget.RecyclerView
import tv.zenlemex.core.util.ToastUtils

fun Int.dpToPx(): Int = ToastUtils.dpToPx(this)

/**
 * Calls the listener each time the list comes to rest at its end.
 */
fun RecyclerView.addOnBottomListener(listener: OnBottomListener) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // This is checked only when scrolling stops, once per stop, so a list too short to
            // scroll never fires. Each call adds another listener.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                listener.onBottom()
            }
        }
    })
}
