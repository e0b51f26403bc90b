/*
 * Lets the user drag this frame within its parent. A touch that never passes the touch slop counts
 * as a click instead. Because it intercepts every touch, its children receive none. onLayout
 * refreshes the drag limits from the parent's size.
 */
package com.gj.basemodule.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class MovableFrameLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) :
    FrameLayout(context, attributeSet) {
    private var downX = 0f
    private var downY = 0f
    private val touchSlop: Int
    private var moved = false
    private var dragging = false //处于拖动状态
    private var maxX = 0f
    private var maxY = 0f

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val parent = parent as ViewGroup
        // These are the right-most and bottom-most positions. If the view is larger than its
        // parent the limit is negative, and clampPosition then pins the position at 0.
        maxX = parent.width - width.toFloat()
        maxY = parent.height - height.toFloat()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?) = true

    override fun onTouchEvent(event: MotionEvent?) :Boolean{
        event ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                moved = false
                dragging = false
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Event coordinates are local to this view. After the view moves by the delta, the
                // finger is back at downX, downY, so those values need no update.
                val deltaX = event.x - downX
                val deltaY = event.y - downY
                // Once dragging has started, every move follows the finger, even those smaller
                // than the slop.
                if (dragging || abs(deltaX) > touchSlop || abs(deltaY) > touchSlop) {
                    x += deltaX
                    y += deltaY
                    clampPosition()
                    moved = true
                    dragging = true
                }
            }
            MotionEvent.ACTION_UP -> {
                if (!moved) {
                    performClick()
                }
            }
        }
        return true
    }

    private fun clampPosition() {
        x = min(x, maxX)
        y = min(y, maxY)
        x = max(0f, x)
        y = max(0f, y)
    }
}
