/*
 * Animates rings that expand from the view's centre. On each frame, drawRipples draws every
 * circle, grows it by speed pixels and removes it once it passes half the width. While running, it
 * then adds circles in pairs: one when fewer than two remain and over a second has passed since
 * the last partner, and a second once the first has moved density pixels out. It requests the next
 * animation frame on every draw, running or not, so stop() only halts new circles while existing
 * ones expand away. The size comes from onMeasure and defaults to 120dp a side.
 */
package com.lormedex.calridex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.Utils;

import java.util.ArrayList;
import java.util.List;

public class RippleView extends View {

    private String TAG = RippleView.class.getSimpleName();

    private Context viewContext;
    private float viewWidth, viewHeight;

    private long lastRippleTime;
    private boolean running = false;
    private boolean firstRipplePending = true;
    private Paint paint;

    private List<RippleCircle> ripples;
    private int color,
            speed,  //波纹速度
            density; //波纹密度，控制每个波纹之间的距离
    private boolean fill, alphaFade;


    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        color = arr.getColor(R.styleable.RippleView_rColor, Color.BLUE);
        // speed is in pixels per frame. density is read in dp and converted to pixels in init.
        speed = arr.getInt(R.styleable.RippleView_rSpeed, 1);
        density = arr.getInt(R.styleable.RippleView_rDensity, 30);
        fill = arr.getBoolean(R.styleable.RippleView_rIsFill, true);
        alphaFade = arr.getBoolean(R.styleable.RippleView_rIsAlpha, true);
        arr.recycle();
        init();
    }

    //初始化画笔
    private void init() {
        viewContext = this.getContext();
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(Utils.dip2px(1.0f));
        if (fill) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        ripples = new ArrayList<>();
        // Converted once, since later code compares circle radii against this pixel value.
        density = Utils.dip2px(density);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void start() {
        this.running = true;
    }

    public void stop() {
        this.running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Takes a color resource id and resolves it. Until the first call, the field holds the
     * attribute's color value, so the first equality check compares an id against a color.
     */
    public void setColor(int colorId) {
        if (this.color == colorId) return;
        this.color = colorId;
        paint.setColor(ContextCompat.getColor(viewContext, color));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawRipples(canvas);
    }

    private void drawRipples(Canvas canvas) {
        canvas.save();
        for (int i = 0; i < this.ripples.size(); i++) {
            RippleCircle _circle = this.ripples.get(i);
            paint.setAlpha(_circle.alpha);
            // The stroke width is subtracted so that a stroked ring stays within the computed
            // radius.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, _circle.radius - paint.getStrokeWidth(), paint);
            if (_circle.radius > this.viewWidth / 2) {
                this.ripples.remove(i);
            } else {
                if (alphaFade) {
                    if (_circle.radius > viewWidth)
                        _circle.radius = (int) viewWidth;
                    // Alpha falls linearly with radius and is then halved. For example, width 360
                    // and radius 90 give (255 - 63.75) * 0.5, truncated to 95. The clamp keeps the
                    // value from going negative.
                    _circle.alpha = (int) (1F * (255 - _circle.radius * 1.0F / viewWidth * 255F) * 0.5f);
                }
                // Growth happens after drawing, so a new circle is first drawn at its starting
                // radius of a quarter of the width.
                _circle.radius += speed;
            }
        }

        if (!this.running) {
            ViewCompat.postInvalidateOnAnimation(this);
            canvas.restore();
            return;
        } else if (ripples.size() == 1 && firstRipplePending) {
            if (ripples.get(ripples.size() - 1).radius > density) {
                this.ripples.add(new RippleCircle((int) viewWidth / 4, 255));
                lastRippleTime = System.currentTimeMillis();
                firstRipplePending = false;
            }
        } else if (ripples.size() < 2 && (System.currentTimeMillis() - lastRippleTime) > 1000) {
            this.ripples.add(new RippleCircle((int) viewWidth / 4, 255));
            firstRipplePending = true;
        }
        ViewCompat.postInvalidateOnAnimation(this);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only EXACTLY specs are honoured; wrap_content and unspecified both give 120dp. viewWidth
        // and viewHeight are set only here and feed all drawing.
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        } else {
            viewWidth = Utils.dip2px(120.0f);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        } else {
            viewHeight = Utils.dip2px(120.0f);
        }
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

    class RippleCircle {
        RippleCircle(int r, int a) {
            radius = r;
            alpha = a;
        }

        int radius;
        int alpha;
    }

}
