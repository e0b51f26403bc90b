/*
 * Draws a rounded-corner layout with an optional dashed rectangular frame. The dash width and
 * colour come from XML attributes, with defaults of 0 and white. onSizeChanged rebuilds the
 * inherited mPath and the dash rectangle for each new size, and onDrawOverlay strokes the dashes
 * only when the width is positive.
 */
package com.gj.basemodule.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.gj.basemodule.R

class BeautyItemDecorationLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RoundCornerLayout(context, attributeSet, defStyleAttr) {
    private val dashWidth: Float
    private val dashColor: Int

    init {
        val typedArray =
            context.obtainStyledAttributes(attributeSet, R.styleable.BeautyItemDecorationLayout)
        dashWidth =
            typedArray.getDimension(R.styleable.BeautyItemDecorationLayout_rc_dash_width, 0f)
        dashColor =
            typedArray.getColor(R.styleable.BeautyItemDecorationLayout_rc_dash_color, Color.WHITE)
        typedArray.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        mPath.reset()
        // The path is inset by dashWidth plus half the stroke. Each corner radius is given twice,
        // as its x and y radius, in the order top-left, top-right, bottom-right, bottom-left.
        mPath.addRoundRect(
            RectF(
                dashWidth + strokeWidth / 2,
                dashWidth + strokeWidth / 2,
                w - dashWidth - strokeWidth / 2,
                h - dashWidth - strokeWidth / 2
            ),
            floatArrayOf(
                topLeftRadius,
                topLeftRadius,
                topRightRadius,
                topRightRadius,
                bottomRightRadius,
                bottomRightRadius,
                bottomLeftRadius,
                bottomLeftRadius
            ),
            Path.Direction.CW
        )
        // The rectangle is inset by half the dash width because a stroke is centred on its line,
        // so this keeps the whole dash inside the view.
        mDashRect = RectF(
            dashWidth / 2,
            0 + dashWidth / 2,
            width - dashWidth / 2,
            height - dashWidth / 2
        )
    }

    private lateinit var mDashRect: RectF
    override fun onDrawOverlay(canvas: Canvas) {
        super.onDrawOverlay(canvas)
        if (dashWidth > 0) {
            val rect = mDashRect
            val paint = mPaint
            paint.color = dashColor
            paint.strokeWidth = dashWidth
            // Dash and gap are each width/20, so a 200 px wide view gets 10 px dashes with 10 px
            // gaps.
            paint.pathEffect = DashPathEffect(floatArrayOf(width / 20f, width / 20f), 0f)
            // Clearing the xfermode stops any mode left on the shared paint from affecting the
            // dashes.
            paint.xfermode = null
            canvas.drawRect(rect, paint)
        }
    }
}
