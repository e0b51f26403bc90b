/*
 * Draws a speaker icon as a dot with two rings, all clipped to a right-facing 90-degree wedge, and
 * animates it by cycling how many rings show. start and stop switch status and reset counter.
 * advanceFrame raises counter every 350 ms until status is stopped, and onDraw chooses the rings
 * from counter.
 */
package com.gj.basemodule.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class SpeakerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs,defStyleAttr) {

    val clipPath = Path()

    /**
     * The initializer does not run the setter, so paint keeps Color.DKGRAY until color is
     * assigned.
     */
    var color: Int = Color.parseColor("#333333")
        set(value) {
            field = value
            paint.color = color
            invalidate()
        }

    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
    }

    var status = STATUS_STOPPED

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipPath.reset()
        clipPath.moveTo(w / 2f, h / 2f)
        // An arc of the view's oval from -45 to +45 degrees, closed back to the centre, forms a
        // wedge facing right; the dot is clipped too and shows as a quarter circle.
        clipPath.arcTo(RectF(0f, 0f, w.toFloat(), h.toFloat()), -45f, 90f, false)
        clipPath.close()
        paint.strokeWidth = height / 16f
    }

    fun start() {
        status = STATUS_PLAYING
        counter = -1
        advanceFrame()
    }

    fun stop() {
        status = STATUS_STOPPED
        counter = -1
        invalidate()
    }

    private fun advanceFrame() {
        if (status == STATUS_STOPPED) return
        counter++
        invalidate()
        // The posted block rechecks status, so stop ends the chain at the next tick.
        postOnAnimationDelayed({
            if (status == STATUS_PLAYING) advanceFrame()
        }, 350)
    }

    var counter = -1

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas?.run {
            val sc = save()
            clipPath(clipPath)
            try {
                val circleR = height / 8f
                // This splits the gap between the dot and the edge into two rings. At height 160:
                // stroke 10, circleR 20, lineW 20, ring radii 45 and 70, and the outer ring's edge
                // at 75, inside the half-height of 80.
                val lineW = (height / 2f - circleR - paint.strokeWidth * 2) / 2f
                val centerX = width / 2f
                val centerY = height / 2f

                paint.style = Paint.Style.FILL
                drawCircle(centerX, centerY, circleR, paint)

                if (status != STATUS_PLAYING) {
                    central(circleR + lineW + paint.strokeWidth / 2, centerX, centerY)
                    central(circleR + lineW * 2 + paint.strokeWidth, centerX, centerY)
                } else {
                    // counter % 3 cycles through 0, 1 and 2, giving the dot alone, then the inner
                    // ring, then both rings.
                    if (counter % 3 >= 1) {
                        central(circleR + lineW + paint.strokeWidth / 2, centerX, centerY)
                    }
                    if (counter % 3 >= 2) {
                        central(circleR + lineW * 2 + paint.strokeWidth, centerX, centerY)
                    }
                }
            } finally {
                // Restoring in finally keeps the clip from outliving this draw.
                restoreToCount(sc)
            }
        }
    }

    private fun Canvas.central(lineRadius: Float, centerX: Float, centerY: Float) {
        paint.style = Paint.Style.STROKE
        drawCircle(centerX, centerY, lineRadius, paint)
    }

    companion object {
        private const val TAG = "SpeakerView"
        const val STATUS_STOPPED = 0
        const val STATUS_PLAYING = 1
    }
}
