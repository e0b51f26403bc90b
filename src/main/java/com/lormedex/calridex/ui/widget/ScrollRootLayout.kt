/*
 * Hosts a VerticalScrollPager, found by id after inflation, and takes over mostly vertical drags
 * from its children. onInterceptTouchEvent decides when to take the gesture. onTouchEvent then
 * forwards the rest of that gesture into the pager, and pendingDownEvent tracks whether a
 * forwarded gesture has started.
 */
package com.lormedex.calridex.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.lormedex.calridex.R
import com.lormedex.calridex.live.ui.VerticalScrollPager
import kotlin.math.abs

class ScrollRootLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : CustomerFrameLayout(context, attrs) {
    /**
     * Assigned only in onFinishInflate, so any touch before inflation completes would hit an
     * uninitialized lateinit.
     */
    private lateinit var scrollPager: VerticalScrollPager
    private var downX = 0f
    private var downY = 0f
    /**
     * Non-null while a forwarded gesture is in progress. It holds the copy sent to the pager as
     * its start and is cleared on up or cancel.
     */
    private var pendingDownEvent: MotionEvent? = null

    private var pagingTouchSlop = ViewConfiguration.get(context).scaledPagingTouchSlop
    private var touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    override fun onFinishInflate() {
        super.onFinishInflate()
        scrollPager = findViewById(R.id.scrollPager)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        var requestDisallow = false

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                downX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                // Nothing happens until horizontal travel reaches touchSlop. With touchSlop 8 and
                // pagingTouchSlop 16, dx 10 and dy 5 falls below 9.6 and defers to super, while dx
                // 10 and dy 20 intercepts.
                if (!(abs(ev.x - downX) < touchSlop)) {
                    if (abs(ev.y - downY) < pagingTouchSlop * 0.6f) {
                        return super.onInterceptTouchEvent(ev)
                    }

                    // True when vertical travel is at least as large as horizontal travel.
                    requestDisallow = !(abs(ev.x - downX) > abs(ev.y - downY))
                }
            }
        }

        if (requestDisallow) {
            // Keeps ancestors from stealing the rest of this gesture.
            parent.requestDisallowInterceptTouchEvent(true)
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (pendingDownEvent == null) {
            // The pager never received the real down, which went to a child, so the first event
            // after interception is relabelled as a down before being forwarded.
            event.action = MotionEvent.ACTION_DOWN
            pendingDownEvent = MotionEvent.obtain(event)
            scrollPager.dispatchTouchEvent(pendingDownEvent!!)
        } else {
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                scrollPager.dispatchTouchEvent(event)
                pendingDownEvent = null
            } else {
                scrollPager.dispatchTouchEvent(event)
            }
        }
        return true
    }
}
