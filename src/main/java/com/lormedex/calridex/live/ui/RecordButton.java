/*
 * Draws a circular recording indicator: a translucent dark disc filling the view, a white 25 dp
 * centre disc, and a stroked ring that sweeps clockwise from the top in proportion to progress.
 * setProgress clamps the value to 0..1, stores it and requests a redraw.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import tv.zenlemex.core.util.ToastUtils;

/**
 * 录制中控件
 */
public class RecordButton extends View {

    private Paint ringPaint;
    private Paint fillPaint;
    private float progress;
    private RectF arcBounds;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 设置进度
     *
     * @param progress 进度值
     */
    public void setProgress(@FloatRange(from = 0, to = 1) float progress) {
        // Out-of-range values are clamped rather than rejected, so 1.3 draws a full ring and -0.2
        // draws none.
        if (progress < 0) this.progress = 0;
        else if (progress > 1) this.progress = 1;
        else this.progress = progress;
        invalidate();
    }

    private void initPaints() {
        ringPaint = new Paint();
        ringPaint.setColor(0xFFFF506D);
        ringPaint.setStrokeCap(Paint.Cap.SQUARE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ToastUtils.dpToPx(3));
        ringPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        fillPaint.setColor(0x33000000);
        // The radius is half the height, so the disc fills the view exactly only when the view is
        // square.
        canvas.drawCircle(getMeasuredWidth() * 0.5f, getMeasuredHeight() * 0.5f, getMeasuredHeight() * 0.5f, fillPaint);


        // 中心圆
        fillPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(getMeasuredWidth() * 0.5f, getMeasuredHeight() * 0.5f, ToastUtils.dpToPx(25), fillPaint);

        // 圆环
        if (null == arcBounds) {
            // The bounds are inset by half the 3 dp stroke so the ring stays inside the view. They
            // are built on the first draw from the measured size and reused after that.
            float gap = ringPaint.getStrokeWidth() * 0.5f;
            arcBounds = new RectF(gap, gap, getMeasuredWidth() - gap, getMeasuredHeight() - gap);
        }
        // Starts at -90 degrees, the top, and sweeps progress × 360 degrees, so 0.25 ends at three
        // o'clock. useCenter is false, so only the ring segment is drawn.
        canvas.drawArc(arcBounds, -90, progress * 360, false, ringPaint);
    }
}
