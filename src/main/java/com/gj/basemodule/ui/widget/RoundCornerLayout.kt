/*
 * FrameLayout that masks its children to a rounded rectangle with per-corner radii and can outline
 * that shape with a stroke. Attributes read once in init fix the radii and the stroke width, and
 * onSizeChanged turns them into mPath. dispatchDraw then uses mPath as a mask on an offscreen
 * layer after the children draw, and paints the overlay hook and the stroke on top. One mPaint
 * serves both the mask and the stroke, so each pass resets what the other changed.
 */
package com.gj.basemodule.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout

import com.gj.basemodule.R
import tv.zenlemex.core.util.SystemUtils

/**
 * 支持四角圆角、顶部圆角、底部圆角
 */
open class RoundCornerLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attributeSet, defStyle) {

    protected val mPath = Path()
    protected val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        strokeWidth = 0f
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
    protected val radius: Float
    protected val topLeftRadius: Float
    protected val topRightRadius: Float
    protected val bottomLeftRadius: Float
    protected val bottomRightRadius: Float

    var showStroke = false
        set(value) {
            field = value
            invalidate()
        }

    protected val strokeWidth: Float

    var strokeColor: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    init {
        context.obtainStyledAttributes(attributeSet, R.styleable.RoundCornerLayout).run {
            // Radius defaults to 5dp and each corner falls back to it, so setting only rc_radius
            // rounds all four corners alike.
            radius = getDimension(R.styleable.RoundCornerLayout_rc_radius, SystemUtils.dp2pxF(5f))
            topLeftRadius = getDimension(R.styleable.RoundCornerLayout_rc_topLeftRadius, radius)
            topRightRadius = getDimension(R.styleable.RoundCornerLayout_rc_topRightRadius, radius)
            bottomLeftRadius = getDimension(R.styleable.RoundCornerLayout_rc_bottomLeftRadius, radius)
            bottomRightRadius = getDimension(R.styleable.RoundCornerLayout_rc_bottomRightRadius, radius)
            showStroke = getBoolean(R.styleable.RoundCornerLayout_rc_show_stroke, false)
            // This is read after showStroke, so the default is 1dp only when XML enables the
            // stroke. Because it is a val, a width of 0 here means that turning showStroke on
            // later draws nothing.
            strokeWidth = getDimension(
                R.styleable.RoundCornerLayout_rc_stroke_width,
                if (showStroke) SystemUtils.dp2pxF(1f) else 0f
            )
            strokeColor = getColor(R.styleable.RoundCornerLayout_rc_stroke_color, strokeColor)
            recycle()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mPath.reset()
        // The rect is inset by half the stroke so that a stroke centred on the path stays inside
        // the view; for example, w=200, h=100 and a stroke of 2 give the rect 1,1,199,99.
        val rectF = RectF(0f + strokeWidth / 2, 0f + strokeWidth / 2, w.toFloat() - strokeWidth / 2, h.toFloat() - strokeWidth / 2)
        // addRoundRect takes an x and a y radius per corner, going clockwise from top-left, so
        // each corner repeats its single radius.
        val array = FloatArray(8)
        // 左上角的 x,y
        array[0] = topLeftRadius
        array[1] = array[0]
        // 右上角的 x,y
        array[2] = topRightRadius
        array[3] = array[2]
        // 右下角的 x,y
        array[4] = bottomRightRadius
        array[5] = array[4]
        // 左下角的 x,y
        array[6] = bottomLeftRadius
        array[7] = array[6]

        mPath.addRoundRect(
            rectF,
            array,
            Path.Direction.CW
        )
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas?.run {
            // Children render into an offscreen layer so that the xfermode acts only on their
            // pixels, and restoreToCount composites the masked result back.
            val saveLayer = saveLayer(RectF(0f, 0f, width.toFloat(), height.toFloat()), null, Canvas.ALL_SAVE_FLAG)
            super.dispatchDraw(canvas)

            // These fields are reset because drawStroke leaves STROKE style and the stroke colour,
            // with its alpha, on the shared paint; alpha 255 makes the mask keep or remove pixels
            // fully.
            mPaint.style = Paint.Style.FILL
            mPaint.strokeWidth = 0f
            mPaint.alpha = 255

            val clipPath: Path
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                // up to Android 8.1 keep only the rounded path with DST_IN, otherwise cut away the area outside it with DST_OUT
                mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                clipPath = mPath
            } else {
                mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                clipPath = Path()
                clipPath.addRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), Path.Direction.CW)
                clipPath.op(mPath, Path.Op.DIFFERENCE)
            }
            canvas.drawPath(clipPath, mPaint)
            restoreToCount(saveLayer)

            // Both run after the layer is restored, so the mask does not cut the overlay or the
            // stroke.
            onDrawOverlay(canvas)
            drawStroke(canvas)
        }
    }

    /**
     * Hook for subclasses, drawn above the masked children and below the stroke.
     */
    open fun onDrawOverlay(canvas: Canvas) {
    }

    private fun drawStroke(canvas: Canvas) {
        if (showStroke && strokeWidth > 0) {
            canvas.drawPath(
                mPath,
                mPaint.apply {
                    color = strokeColor
                    style = Paint.Style.STROKE
                    strokeWidth = this@RoundCornerLayout.strokeWidth
                    pathEffect = null
                    xfermode = null
                })
        }
    }

}
