/*
 * Draws a stroked arc that starts at the top and runs clockwise, with a sweep set through
 * ProgressTarget.setProgress. Stroke width and colour come from styled attributes, and the paint
 * is then built once in init. onMeasure sizes the view and fills arcBounds, which onDraw uses. The
 * class also keeps a lazily created map from resource id to the view found under it.
 */
package com.lormedex.calridex.live.pk.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.View.MeasureSpec.AT_MOST
import android.view.View.MeasureSpec.UNSPECIFIED
import android.view.View.MeasureSpec.getMode
import android.view.View.MeasureSpec.getSize

import com.lormedex.calridex.R

import java.util.HashMap

/**
 * <b>Title</b> 圆形进度条<br>
 */
class CircleProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ProgressTarget {

    private lateinit var paint: Paint

    private var progress = 0

    /**
     * 圆的总角度
     */
    private var maxProgress = 360

    private lateinit var arcBounds: RectF

    private var progressColor: Int = Color.RED

    /**
     * px
     */
    private var strokeWidth: Int = 15

    private var viewCache: HashMap<Int, View?>? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar)
        strokeWidth = array.getDimensionPixelSize(R.styleable.CircleProgressBar_progress_stroke_width, strokeWidth)
        progressColor = array.getColor(R.styleable.CircleProgressBar_progress_color, progressColor)
        array.recycle()

        initPaint(context)
    }

    private fun initPaint(context: Context) {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.color = progressColor
        paint.strokeWidth = strokeWidth.toFloat()

        arcBounds = RectF()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = getMode(widthMeasureSpec)
        val heightMode = getMode(heightMeasureSpec)

        // Wrap-content or unspecified sizes fall back to 200 px, and exact sizes use the given
        // value.
        val widthSize = if ((widthMode == AT_MOST || widthMode == UNSPECIFIED)) 200 else getSize(widthMeasureSpec)
        val heightSize = if ((heightMode == AT_MOST || heightMode == UNSPECIFIED)) 200 else getSize(heightMeasureSpec)

        val minSize = Math.min(widthSize, heightSize)

        // The view is made square at the smaller side; because minSize is already at most
        // heightSize, reSize always equals minSize.
        val reSize = Math.min(minSize, heightSize)
        // The bounds are inset by half the stroke so that the stroke, which is centred on the
        // path, stays inside the view; for example, a 200 px view with a 15 px stroke gives bounds
        // from 7.5 to 192.5.
        arcBounds.set(0.5f * strokeWidth, 0.5f * strokeWidth, (minSize - 0.5f * strokeWidth), (reSize - 0.5f * strokeWidth))

        setMeasuredDimension(minSize, reSize)
    }

    override fun setProgress(current: Int, total: Int) {
        // Converts the ratio to degrees: current 30 of total 120 gives 90, which is drawn as a
        // quarter circle, and values above 360 are clamped.
        this.progress = (current * 1.0f / total * 360).toInt()
        this.maxProgress = 360
        if (this.progress > this.maxProgress) this.progress = this.maxProgress

        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.drawArc(arcBounds, -90f, progress.toFloat(), false, paint)
    }

    /**
     *
     * 获取并缓存需要的view
     */
    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        val view = viewCache!!.let {
            var cachedView = viewCache!![resId]
            if (cachedView == null) {
                cachedView = findViewById(resId)
                viewCache!!.put(resId, cachedView)
            }

            cachedView
        }

        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
