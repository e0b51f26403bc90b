/*
 * A vertical pager that lays out two inflated cover pages, one a full height above its bounds and
 * one a full height below, so scrolling reveals them. onTouchEvent follows the finger with
 * scrollTo, limits the position through clampScrollY, and on release picks targetPage -1, 0 or 1
 * from distance or speed before starting the OverScroller. computeScroll advances that animation
 * each frame and keeps isAnimating set while it runs. When the animation finishes, computeScroll
 * copies targetPage into currentPage and notifies the listener.
 */
package com.lormedex.calridex.live.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.OverScroller
import androidx.core.view.ViewCompat
import com.lormedex.calridex.R
import com.gj.basemodule.image.ImageLoader
import tv.zenlemex.core.util.ToastUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 垂直方向自定义滚动 ViewPager
 * 可以滚动到上一页, 当前页, 下一页
 */
class VerticalScrollPager @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : ViewGroup(context, attributeSet) {
    companion object {
        private const val DIRECTION_PREV = 0
        private const val DIRECTION_NONE = -1
        private const val DIRECTION_NEXT = 1
    }

    private var downX: Float = 0f
    private var downY: Float = 0f
    /**
     * Each move sets scroll to this value plus the finger travel since the press, so dragging is
     * absolute rather than incremental.
     */
    private var startScrollY: Float = 0f
    // 当前页面
    private var currentPage: Int = 0
    // 目标页面: -1 上一页, 0 当前页, 1 下一页
    private var targetPage: Int = 0
    // 滑动方向, 下拉为 DIRECTION_NEXT, 上拉为 DIRECTION_PREV
    private var scrollDirection: Int = DIRECTION_NONE
    // 是否正在动画
    private var isAnimating = false
    private var pageChangeListener: PageChangeListener? = null
    // 是否可滑动
    private var scrollEnabled = true
    private val scroller: OverScroller = OverScroller(context)
    private val velocityTracker: VelocityTracker = VelocityTracker.obtain()
    private val touchSlop: Int
    private val maxFlingVelocity: Float
    private val minFlingVelocity: Float
    // 按下位置在顶部或底部禁止区域时, 忽略本次手势
    private var interceptTouch: Boolean = true
    // 滑动松开时滑到上一页或下一页的百分比
    private var flingThresholdRatio: Float = 0.25f

    init {
        val vc = ViewConfiguration.get(context)
        touchSlop = vc.scaledPagingTouchSlop
        maxFlingVelocity = vc.scaledMaximumFlingVelocity.toFloat()
        minFlingVelocity = vc.scaledMinimumFlingVelocity.toFloat()

        // The two layouts attach as children 0 and 1, and onLayout depends on that order.
        LayoutInflater.from(context).inflate(R.layout.live_play_pull_down, this, true)
        LayoutInflater.from(context).inflate(R.layout.live_play_pull_up, this, true)

        ImageLoader.getInstance().loadImage(context, findViewById<ImageView>(R.id.ivPrevAnchorCover), R.drawable.bg_live_scroll)
        ImageLoader.getInstance().loadImage(context, findViewById<ImageView>(R.id.ivNextAnchorCover), R.drawable.bg_live_scroll)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // 只支持 2 个 child
        getChildAt(0).layout(0, -height, width, 0)
        getChildAt(1).layout(0, height, width, 2 * height)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (!isShown || !scrollEnabled) return false
        // The zone test runs only on a press, and its result holds until the next press, so a
        // gesture begun in a zone stays ignored.
        if (e.action == MotionEvent.ACTION_DOWN) {
            val topDisableArea = e.y < ToastUtils.dip2px(112)
            val bottomDisableArea = e.y > height - ToastUtils.dip2px(200) && e.x < ToastUtils.dip2px(270)
            if (topDisableArea || bottomDisableArea) {
                interceptTouch = true
                return false
            } else {
                interceptTouch = false
            }
        }
        if (interceptTouch) {
            return false
        }
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear()
            // A press during the settle animation leaves the scroller running, and the press is
            // rejected below.
            if (!isAnimating) {
                scroller.abortAnimation()
            }
            scrollDirection = DIRECTION_NONE
        }
        velocityTracker.addMovement(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (isAnimating) {
                    return false
                }
                downY = e.y
                downX = e.x
                startScrollY = scrollY.toFloat()
            }
            MotionEvent.ACTION_UP -> {
                // Beyond a quarter of the height, release commits to a neighbour page regardless
                // of speed; with height 2000, that means beyond ±500 px.
                if (scrollY < -flingThresholdRatio * height) {
                    targetPage = -1
                } else if (scrollY > flingThresholdRatio * height) {
                    targetPage = 1
                } else {
                    // Units of 1000 give pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity)
                    targetPage = 0
                    val yVelocity = velocityTracker.yVelocity
                    // A flick faster than 2000 px/s commits from one eighth of that distance: with
                    // height 2000, anything beyond ±62.5 px.
                    if (abs(yVelocity) > 2000 && scrollY < -flingThresholdRatio * height * 0.125) {
                        targetPage = -1
                    } else if (abs(yVelocity) > 2000 && scrollY > flingThresholdRatio * height * 0.125) {
                        targetPage = 1
                    }
                }
                // dy moves from the current scroll to the target's rest position of 0, height or
                // -height. Releasing at -600 with target -1 and height 2000 gives dy -1400, which
                // ends at -2000.
                val dy: Int = when (targetPage) {
                    0 -> -scrollY
                    1 -> (-scrollY + height)
                    else -> -scrollY - height
                }
                scroller.startScroll(0, scrollY, 0, dy)
                ViewCompat.postInvalidateOnAnimation(this)
            }
            MotionEvent.ACTION_MOVE -> {
                // The first move with vertical travel fixes the direction for the rest of the
                // gesture, and clampScrollY relies on that.
                if (scrollDirection == DIRECTION_NONE) {
                    if (e.y - downY > 0) {
                        // A downward finger drag counts as DIRECTION_NEXT, even though it lowers
                        // scrollY and reveals the upper child.
                        scrollDirection = DIRECTION_NEXT
                    } else if (e.y - downY < 0) {
                        scrollDirection = DIRECTION_PREV
                    }
                }
                val tmpScrollY = clampScrollY((startScrollY + downY - e.y).toInt())
                scrollTo(0, tmpScrollY)
            }
        }
        return false
    }

    /**
     * Limits scroll to one page height either way. On page 0 it also stops a drag from crossing 0
     * against the gesture's first direction; a gesture with no direction yet is limited to 0 or
     * more.
     */
    private fun clampScrollY(expectScrollY: Int): Int {
        var tmpScrollY = expectScrollY
        if (tmpScrollY < -height) {
            tmpScrollY = -height
        } else if (tmpScrollY > height) {
            tmpScrollY = height
        }
        if (currentPage == 0) {
            tmpScrollY = if (scrollDirection == DIRECTION_NEXT) {
                min(0, tmpScrollY)
            } else {
                max(0, tmpScrollY)
            }
        }
        return tmpScrollY
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            // isAnimating stays true until the scroller finishes, and that is what makes a press
            // reject the gesture mid-settle.
            isAnimating = true
            scrollTo(0, scroller.currY)
            ViewCompat.postInvalidateOnAnimation(this)
        } else {
            isAnimating = false
            // The listener fires only when the settled page differs, receiving -1, 0 or 1;
            // settling back onto the same page is silent.
            if (currentPage != targetPage) {
                currentPage = targetPage
                pageChangeListener?.onPageChanged(currentPage)
            }
        }
    }

    fun scrollToTop() {
        // When already at 0, no animation starts and targetPage is left as it was.
        if (scrollY == 0) return
        targetPage = 0
        scroller.startScroll(0, scrollY, 0, -scrollY)
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun setOnPageChangeListener(listener: PageChangeListener?) {
        pageChangeListener = listener
    }

    var isScrollEnable: Boolean
        get() = scrollEnabled
        set(enabled) {
            scrollEnabled = enabled
        }

    interface PageChangeListener {
        fun onPageChanged(page: Int)
    }
}
