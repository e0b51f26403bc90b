/*
 * Takes over mostly vertical drags and feeds every touch event it handles itself to the
 * VerticalScrollPager child found after inflation. Interception happens only while that pager
 * reports isScrollEnable. Once it has intercepted, onTouchEvent rewrites the first event into
 * ACTION_DOWN so the pager sees a gesture start, then forwards events until ACTION_UP or
 * ACTION_CANCEL.
 */
package com.lormedex.calridex.live.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import com.lormedex.calridex.R
import kotlin.math.abs

class RootTouchLayout : RelativeLayout{

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet){
        var viewConfiguration = ViewConfiguration.get(context)
        pagingTouchSlop = viewConfiguration.scaledPagingTouchSlop

        viewConfiguration = ViewConfiguration.get(context)
        touchSlop = viewConfiguration.scaledTouchSlop
    }

    private var touchSlop: Int = 0
    private var pagingTouchSlop: Int = 0
    private var downX: Float = 0f
    private var downY: Float = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!scrollPager.isScrollEnable) return super.onInterceptTouchEvent(ev)
        if (!scrollPager.isScrollEnable) return super.onInterceptTouchEvent(ev)

        var intercept = false
        when(ev.actionMasked){
            MotionEvent.ACTION_DOWN ->{
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE ->{
                // take over mainly vertical drags that went past the slops
                if (!(abs(ev.y - downY) < touchSlop)
                        && !(abs(ev.y - downY) < pagingTouchSlop * 0.6f)
                        && !(abs(ev.x - downX) > abs(ev.y - downY))) {
                    // Stops ancestors from intercepting the rest of this gesture.
                    parent.requestDisallowInterceptTouchEvent(true)
                    intercept = true
                }
            }
        }
        
        if (intercept) return true
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Assigned in onFinishInflate, so the layout must be inflated with a child whose id is
     * scrollPager before any touch arrives.
     */
    private lateinit var scrollPager: VerticalScrollPager
    override fun onFinishInflate() {
        super.onFinishInflate()
        val findViewById = findViewById<VerticalScrollPager>(R.id.scrollPager)
        scrollPager = findViewById
    }

    private var cachedDownEvent: MotionEvent? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The incoming event's action is overwritten in place before it is copied. A non-null copy
        // marks a gesture in progress until up or cancel clears it.
        if (cachedDownEvent == null) {
            event.action = MotionEvent.ACTION_DOWN
            cachedDownEvent = MotionEvent.obtain(event)
            scrollPager.dispatchTouchEvent(cachedDownEvent)
        } else if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            scrollPager.dispatchTouchEvent(event)
            cachedDownEvent = null
        } else {
            scrollPager.dispatchTouchEvent(event)
        }
        return true
    }
}
