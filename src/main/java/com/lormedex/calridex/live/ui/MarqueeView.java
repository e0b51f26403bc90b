/*
 * Draws a colon-suffixed label and content text on an accent pill, then collapses to just the
 * label. Overflowing content scrolls 5 px every 100 ms to its end; short content waits 3 s. After
 * either wait, or on a click, collapseLabel runs. It drops the label's last character, fades the
 * content out over 500 ms, then shrinks the width to the label over 300 ms. scrollState moves from
 * IDLE to ANIMATING to FINISHED, so the collapse starts at most once. trimLabel jumps straight to
 * the collapsed label without animating.
 */
package com.lormedex.calridex.live.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.lormedex.calridex.R;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

public class MarqueeView extends View {
    @Retention(RetentionPolicy.SOURCE)
    private @interface WidthState {
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_ANIMATING = 1;
    private static final int STATE_FINISHED = 2;

    float scrollOffset = 0;
    private float maxWidth;
    private float textSize = 30f;
    private float visibleWidth;
    private boolean overflow;
    private int textColor = 0xFFFFFFFF;
    private float contentWidth;
    private float labelWidth;
    private Rect textBounds;
    private String content;
    private String leftLabel;
    private TextPaint labelPaint;
    private TextPaint contentPaint;
    private Paint backgroundPaint;
    private float textX;
    private RectF backgroundRect = new RectF(0, 0, 0, 0);
    /**
     * IDLE until a collapse starts. The AnimatorSet start listener sets ANIMATING synchronously
     * inside start(), so later ticks, timers and clicks see a non-idle state.
     */
    private int scrollState = STATE_IDLE;
    private ClickCallback clickListener;

    io.reactivex.disposables.Disposable scrollDisposable;

    io.reactivex.disposables.Disposable delayDisposable;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
        initPaints(context);

        setupClickListener();
    }

    public void setClickListener(ClickCallback clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Cuts the label without any animation and marks the state FINISHED, so no later collapse cuts
     * it again. This method checks no state itself, so each call removes one more character.
     */
    public void trimLabel() {
        leftLabel = leftLabel.substring(0, leftLabel.length() - 1);
        labelWidth = labelWidth - 10;
        scrollState = 2;
        invalidate();
    }

    public void startScroll() {
        if (scrollDisposable == null && overflow) {
            // 5 px per 100 ms tick gives 50 px per second.
            scrollDisposable = Observable.interval(100, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.ViewScopeProvider.from(this)))
                    .subscribe(this::scrollStep);
        }

        if (delayDisposable == null && !overflow) {
            delayDisposable = Observable.timer(3, TimeUnit.SECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((io.reactivex.functions.Consumer<Long>) this::finishDelay);
        }
    }

    private void scrollStep(Long aLong) throws Exception {
        if (scrollOffset <= contentWidth - visibleWidth) {
            scrollOffset += 5;
            textX -= 5;
            invalidate();
        } else {
            scrollDisposable.dispose();
            // A click may already have collapsed the view while the text was scrolling; this check
            // skips a second collapse.
            if (MarqueeView.this.scrollState == MarqueeView.STATE_IDLE) {
                collapseLabel();
            }
        }
    }

    private void finishDelay(Long tick) throws Exception {
        delayDisposable.dispose();
        // Same guard as at the end of scrolling, for the short-content path.
        if (MarqueeView.this.scrollState == MarqueeView.STATE_IDLE) {
            collapseLabel();
        }
    }

    public void setMarqueeContent(String content) {
        this.content = content;
        updateLayoutWidth();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray styleAttrs = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView);

        textSize = styleAttrs.getDimension(R.styleable.MarqueeView_marTextSize, textSize);
        maxWidth = styleAttrs.getDimension(R.styleable.MarqueeView_marMaxWidth, 0);
        leftLabel = styleAttrs.getString(R.styleable.MarqueeView_marLeftFixedContent);
        leftLabel = leftLabel + ":";

        styleAttrs.recycle();
    }

    private void initPaints(Context context) {
        labelPaint = new TextPaint();
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setTextSize(textSize);
        labelPaint.setColor(textColor);

        contentPaint = new TextPaint();
        contentPaint.setStyle(Paint.Style.STROKE);
        contentPaint.setTextSize(textSize);
        contentPaint.setColor(textColor);


        backgroundPaint = new Paint();
        backgroundPaint.setColor(context.getResources().getColor(R.color.colorAccent));

        labelWidth = measureText(leftLabel) + 10;

        textX = labelWidth + getPaddingLeft();
    }

    private void setupClickListener() {
        setOnClickListener(this::handleClick);
    }

    /**
     * A click collapses only while idle, but it is always forwarded to the ClickCallback.
     */
    private void handleClick(View v) {
        if (scrollState == STATE_IDLE) {
            collapseLabel();
        }

        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    private void collapseLabel() {
        // The label is trimmed first so that the width target below uses the shorter labelWidth.
        // For example, labelWidth 90 becomes 80; with padding 10 + 10 the target is 100.
        leftLabel = leftLabel.substring(0, leftLabel.length() - 1);
        labelWidth = labelWidth - 10;

        ValueAnimator colorAnimator = new ValueAnimator();
        // ArgbEvaluator blends the channels from textColor to fully transparent white; without it
        // the ints would be interpolated as plain numbers.
        colorAnimator.setIntValues(textColor, 0x00FFFFFF);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(500);
        colorAnimator.addUpdateListener(this::updateColor);

        ValueAnimator widthAnimator = new ValueAnimator();
        // Starts from the current measured width, so it works whether or not the content
        // overflowed.
        widthAnimator.setIntValues(getMeasuredWidth(), (int) labelWidth + getPaddingLeft() + getPaddingRight());
        widthAnimator.setDuration(300);
        widthAnimator.setInterpolator(new LinearInterpolator());
        widthAnimator.addUpdateListener(this::updateWidth);

        AnimatorSet animatorSet = new AnimatorSet();
        // The fade finishes before the width starts shrinking, so the text is invisible while the
        // clip area closes.
        animatorSet.playSequentially(colorAnimator, widthAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                scrollState = STATE_ANIMATING;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scrollState = STATE_FINISHED;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    private void updateColor(ValueAnimator animation) {
        contentPaint.setColor((int) animation.getAnimatedValue());
        invalidate();
    }

    private void updateWidth(ValueAnimator animation) {
        // Each frame writes the animated width into the layout params; requestLayout makes the
        // parent apply it.
        getLayoutParams().width = (int) animation.getAnimatedValue();
        requestLayout();
    }

    private void updateLayoutWidth() {
        contentWidth = measureText(content);
        // Same sizing rule as in the label-plus-content pill: padding and label are taken from
        // maxWidth before the content is fitted.
        float realMax = maxWidth - getPaddingLeft() - getPaddingRight() - labelWidth;

        if (contentWidth <= realMax) {
            visibleWidth = contentWidth;
            overflow = false;
        } else {
            visibleWidth = realMax;
            overflow = true;
        }

        getLayoutParams().width = (int) (getPaddingLeft() + getPaddingRight() + labelWidth + visibleWidth);
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
        }
        if (scrollDisposable != null && !scrollDisposable.isDisposed()) {
            scrollDisposable.dispose();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (content == null)
            return;

        //draw background
        backgroundRect.right = getMeasuredWidth();
        backgroundRect.bottom = getMeasuredHeight();
        canvas.drawRoundRect(backgroundRect, getMeasuredHeight() / 2, getMeasuredHeight() / 2, backgroundPaint);

        //draw text
        canvas.save();
        // After a collapse labelWidth is 10 px smaller, so this clip edge moves left along with
        // the label.
        canvas.clipRect(getPaddingLeft() + labelWidth, 0, getMeasuredWidth() - getMeasuredHeight() / 4, getMeasuredHeight());
        canvas.drawText(content, textX, getMeasuredHeight() / 2 - (contentPaint.getFontMetrics().ascent + contentPaint.getFontMetrics().descent) / 2, contentPaint);
        canvas.restore();

        //draw label
        canvas.drawText(leftLabel, getPaddingLeft(), getMeasuredHeight() / 2 - (labelPaint.getFontMetrics().ascent + labelPaint.getFontMetrics().descent) / 2, labelPaint);
    }

    private float measureText(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        if (textBounds == null) {
            textBounds = new Rect();
        }

        // Content is also measured with labelPaint; the text sizes match and the content paint's
        // colour changes do not affect width.
        labelPaint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.width();
    }

    public interface ClickCallback {
        void onClick();
    }
}
