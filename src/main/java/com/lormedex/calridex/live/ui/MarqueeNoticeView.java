/*
 * Draws one line of text that scrolls from right to left inside a fixed-width layout, then shrinks
 * the layout and hides it. setMarqueeContent measures the text and sets the layout width to
 * maxWidth. startScroll fades and slides the view in over 500 ms. When that ends, a frame ticker
 * moves textX left until the whole text has entered. startScrollAnimation then shrinks the width
 * toward the first child's width while keeping the text moving. finishScroll then notifies the
 * listener and sets the view GONE.
 */
package com.lormedex.calridex.live.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.lormedex.calridex.R;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.util.ToastUtils;

public class MarqueeNoticeView extends RelativeLayout {
    /**
     * Pixels the text has moved since startScroll; scrollStep compares it with contentWidth to
     * decide when the ticker phase ends.
     */
    float scrolledDistance = 0;
    /**
     * From the marMaxWidth attribute, 0 if absent; used both as the layout width and as the text's
     * starting x, just past the right edge.
     */
    private float maxWidth;
    private float textSize = 30f;
    private int textColor = 0xFFFFFFFF;
    /**
     * Text width plus 7 dp from measureText, or 0 for null or empty content.
     */
    private float contentWidth;
    private Rect textBounds;
    private String content;
    private TextPaint textPaint;
    /**
     * Left x of the drawn text; starts at maxWidth and only decreases during a run.
     */
    private float textX;
    /**
     * The ticker period is the integer 1000 / 60 = 16 ms, so there are about 62.5 ticks per
     * second, each moving SPEED / 60 pixels.
     */
    private static final int FRAME_RATE = 60;
    //像素/s
    private static final float SPEED = ToastUtils.dpToPx(36);
    /**
     * Called by finishScroll before the view is hidden; may stay null.
     */
    private NoticeView.ScrollEndListener scrollEndListener;

    /**
     * Ticker subscription; null or disposed means no scroll phase is running, which is what
     * startScroll checks.
     */
    io.reactivex.disposables.Disposable scrollDisposable;

    public MarqueeNoticeView(Context context) {
        this(context, null);
    }

    public MarqueeNoticeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeNoticeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A ViewGroup skips onDraw by default; without this the text would never be drawn.
        setWillNotDraw(false);

        // Must run before initPaints, which reads textSize and copies maxWidth into textX.
        initAttributes(context, attrs);
        initPaints();
    }

    /**
     * refreshContent writes to getLayoutParams(), so the view must already have layout params when
     * this is called.
     */
    public void setMarqueeContent(String content) {
        this.content = content;
        refreshContent();
    }

    private void finishScroll() {
        if (scrollEndListener != null) {
            scrollEndListener.onScrollEnd();
        }
        setVisibility(View.GONE);
    }

    /**
     * The guard checks only the ticker, which is created after the 500 ms entry animation ends, so
     * a call during that animation resets the text and restarts the entry.
     */
    public void startScroll() {
        if (scrollDisposable == null || scrollDisposable.isDisposed()) {
            scrolledDistance = 0;
            textX = maxWidth;
            ///播放动画
            setVisibility(View.VISIBLE);
            setAlpha(0);
            // Starts 10 dp to the right and transparent, then animates to its place while fading
            // in.
            setTranslationX(ToastUtils.dpToPx(10));
            animate().translationX(0)
                    .alpha(1)
                    .setDuration(500)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Ticks are moved to the main thread because they change drawing state
                            // and call invalidate; AutoDispose ends the stream when the view
                            // detaches.
                            scrollDisposable = Observable.interval(1000 / FRAME_RATE, TimeUnit.MILLISECONDS)
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.ViewScopeProvider.from(MarqueeNoticeView.this)))
                                    .subscribe(this::scrollStep);
                        }

                        private void scrollStep(Long aLong) throws Exception {
                            // Stops once the text has moved more than its own width. For example,
                            // with contentWidth 200, textX ends near maxWidth - 200, so the whole
                            // text is inside the view.
                            if (scrolledDistance <= contentWidth) {
                                scrolledDistance += SPEED / FRAME_RATE;
                                textX -= SPEED / FRAME_RATE;
                                invalidate();
                            } else {
                                // Nulling the field lets a later startScroll pass its guard.
                                scrollDisposable.dispose();
                                scrollDisposable = null;

                                startScrollAnimation();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray styleAttrs = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView);

        textSize = styleAttrs.getDimension(R.styleable.MarqueeView_marTextSize, textSize);
        maxWidth = styleAttrs.getDimension(R.styleable.MarqueeView_marMaxWidth, 0);

        styleAttrs.recycle();
    }

    private void initPaints() {
        textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        textX = maxWidth;
    }

    private void startScrollAnimation() {
        ValueAnimator animator = new ValueAnimator();
        // The target width is the first child's measured width, or 26 dp if there is no child.
        int w = ToastUtils.dpToPx(26);
        if (getChildAt(0) != null) {
            w = getChildAt(0).getMeasuredWidth();
        }
        // Shrinks at the same SPEED as the ticker. For example, with width 600, target 60 and
        // SPEED 108 px/s, the duration is 540 / 108 * 1000 = 5000 ms.
        int duration = (int) ((getMeasuredWidth() - w) / SPEED * 1000);

        // Snapshots taken so each update computes from fixed start values instead of adding to
        // already-changed fields.
        float tempScrolledDistance = scrolledDistance;
        float tempTextX = textX;

        animator.setIntValues(getMeasuredWidth(), w);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(anim -> onWidthAnimated(tempScrolledDistance, tempTextX, anim));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishScroll();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    private void onWidthAnimated(float tempScrolledDistance, float tempTextX, ValueAnimator anim) {
        // As the width drops by d from maxWidth, textX and scrolledDistance drop by d too. The
        // text therefore keeps sliding left as the right edge closes in.
        getLayoutParams().width = (int) anim.getAnimatedValue();
        scrolledDistance = tempScrolledDistance - maxWidth + (int) anim.getAnimatedValue();
        textX = tempTextX - maxWidth + (int) anim.getAnimatedValue();
        requestLayout();
    }

    private void refreshContent() {
        contentWidth = measureText(content);
        // The width is always maxWidth here, whatever the content length; only contentWidth
        // depends on the text.
        getLayoutParams().width = (int) maxWidth;
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (scrollDisposable != null && !scrollDisposable.isDisposed()) {
            scrollDisposable.dispose();
            scrollDisposable = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (content == null)
            return;

        //draw text
        canvas.save();
        // Clips a quarter of the height off each side. At 40 px tall, text is visible from x = 10
        // to width - 10.
        canvas.clipRect(getMeasuredHeight() / 4, 0, getMeasuredWidth() - getMeasuredHeight() / 4, getMeasuredHeight());
        // Ascent is negative, so subtracting the average of ascent and descent from the mid-height
        // centres the glyphs vertically.
        canvas.drawText(content, textX, getMeasuredHeight() / 2 - (textPaint.getFontMetrics().ascent + textPaint.getFontMetrics().descent) / 2, textPaint);
        canvas.restore();
    }

    /**
     * Reuses one Rect across calls; the result is the glyph-bounds width plus 7 dp of trailing
     * space.
     */
    private float measureText(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        if (textBounds == null) {
            textBounds = new Rect();
        }

        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.width() + ToastUtils.dpToPx(7);
    }

    public void setOnScrollEndListener(NoticeView.ScrollEndListener scrollEndListener) {
        this.scrollEndListener = scrollEndListener;
    }
}
