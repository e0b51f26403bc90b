/*
 * Scrolls a single line of text sideways when it is wider than the view. onDraw paints the text
 * itself, shifted left by offset and centred vertically. startScroll animates offset from 0 to the
 * overflow width through an ObjectAnimator that reaches setOffset by property name. Each change of
 * offset requests a redraw, and detaching cancels the run.
 */
package com.gj.basemodule.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView

class MarqueeTextView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : AppCompatTextView(context, attributeSet) {
    private var textWidth: Float = 0f
    private var baselineOffset: Float = 0f

    init {
        val fontMetrics = paint.fontMetrics
        // ascent is negative, so ascent -30 and descent 8 give -11. Subtracting that from half the
        // height centres the glyphs vertically.
        baselineOffset = (fontMetrics.ascent + fontMetrics.descent) * 0.5f
        paint.color = currentTextColor
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        textWidth = paint.measureText(text.toString())
    }

    override fun onDraw(canvas: Canvas) {
        canvas ?: return
        canvas.save()
        canvas.translate(-offset, 0f)
        canvas.drawText(text, 0, text.length, 0f, height * 0.5f - baselineOffset, paint)
        canvas.restore()
    }

    var offset: Float = 0f
        set(value) {
            field = value
            postInvalidateOnAnimation()
        }

    private var animator: ObjectAnimator? = null

    @kotlin.jvm.JvmOverloads
    fun startScroll(onEnd: (() -> Unit)? = null) {
        textWidth = paint.measureText(text.toString())
        val maxTranslationX = textWidth - width
        // If the text fits, there is no animation and onEnd runs at once.
        if (maxTranslationX <= 0) {
            onEnd?.invoke()
            return
        }
        // The scroll takes 10 ms per pixel of overflow, so 300 px takes 3000 ms.
        val duration = (10 * maxTranslationX).toLong()
        val animator = this.animator
        if (animator == null) {
            val a = ObjectAnimator.ofFloat(this, "offset", 0f, maxTranslationX)
            a.interpolator = LinearInterpolator()
            this.animator = a
        } else {
            animator.setFloatValues(0f, maxTranslationX)
        }
        this.animator?.apply {
            this.duration = duration
            // This drops the previous run's listener so its onEnd does not fire for this run.
            removeAllListeners()
            addListener(ScrollEndListener(duration, onEnd))
            start()
        }
    }

    private fun stopScroll() {
        animator?.let {
            // While a run is active, cancel() reports onAnimationEnd to listeners, so a pending
            // onEnd still runs before the listeners are removed.
            it.cancel()
            it.removeAllListeners()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 无需启动动画了
        stopScroll()
    }

    class ScrollEndListener(private val duration: Long, private val onEnd: (() -> Unit)?) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            onEnd?.invoke()
        }
    }
}
