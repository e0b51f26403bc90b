/*
 * Stacks avatar images at the bottom-right corner and cycles through them. Every two seconds the
 * front card, which is the last child, slides left and fades. At the same time the card beneath it
 * grows into the front position. Setting images fills the children and starts the loop once. Each
 * cycle then moves the old front card to index 0 and gives it the next image, chosen with the
 * shared index counter.
 */
package com.gj.basemodule.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import kotlin.math.max

class AvatarLoopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ViewGroup(context, attrs, defStyleAttr) {
    var images: List<Int> = emptyList()
        set(value) {
            field = value
            // Child i gets images[i]. index ends at the last child's position, so the first
            // recycled card shows the image after that one.
            for (i in 0..childCount - 1) {
                index = i
                (getChildAt(i) as CornerImageView).setImageResource(images[i])
            }
            // looping stops repeated assignments from scheduling a second chain of startAnim
            // calls.
            if (!looping) {
                looping = true
                postOnAnimationDelayed({
                    startAnim()
                }, 2000)
            }
        }

    private var looping = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (childCount == 0) {
            return
        }
        var maxHeight = 0
        var sumWidth = 0
        for (i in 0..childCount - 1) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            sumWidth += child.measuredWidth
            maxHeight = max(maxHeight, child.measuredHeight)

        }
        setMeasuredDimension(sumWidth, maxHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (!changed) {
            return
        }
        if (childCount == 0) {
            return
        }
        val last = getChildAt(childCount - 1)
        val lastIndex = childCount - 1
        // The front card is moved half a card left of the edge: with a width of 100 it spans
        // width-150 to width-50.
        last.layout((width - last.measuredWidth * 1.5f).toInt(), height - last.measuredHeight, (width - last.measuredWidth * 0.5f).toInt(), height)
        for (i in 0..lastIndex - 1) {
            val child = getChildAt(i)
            val offsetX = computeHorizontalOffset(child)
            val offsetY = computeVerticalOffset(child)
            child.layout(width - child.measuredWidth + offsetX, height - child.measuredHeight + offsetY, width + offsetX, height + offsetY)
        }
    }

    var index = 0
    /**
     * A view scaled around its default centre pivot shrinks inward by this much on each side. At
     * width 100 and scaleX 0.86 the result is 7, so adding it keeps the drawn edge on the
     * container edge.
     */
    private fun computeHorizontalOffset(view: View): Int {
        return (view.measuredWidth * (1 - view.scaleX) * 0.5f).toInt()
    }

    private fun computeVerticalOffset(view: View): Int {
        return (view.measuredHeight * (1 - view.scaleY) * 0.5f).toInt()
    }

    private fun startAnim() {
        val topView = getChildAt(childCount - 1) as CornerImageView
        val underView = getChildAt(childCount - 1 - 1) as CornerImageView
        topView.animate().xBy(-topView.width * 0.15f).alpha(0f)
            .setDuration(600)
            .withStartAction {
                // The under card moves left by 64% of its width and up by its scale offset while
                // growing to scale 1, which ends the move in the front position.
                underView.animate().xBy(-underView.width * 0.64f)
                    .yBy(-computeVerticalOffset(underView).toFloat())
                    .scaleX(1f).scaleY(1f)
                    .setDuration(600)
                    .start()
            }
            .withEndAction {
                removeView(topView)
                // Reinserting at index 0 puts this card at the back of the drawing order, so the
                // next cycle works on the new last two children.
                addView(topView, 0)
                topView.scaleX = 0.86f
                topView.scaleY = 0.86f
                topView.alpha = 1f
                topView.x = (width - topView.width + computeHorizontalOffset(topView)).toFloat()
                topView.y = computeVerticalOffset(topView).toFloat()
                index++
                topView.setImageResource(images[index % images.size])
                postOnAnimationDelayed({ startAnim() }, 2000)
            }
    }
}
