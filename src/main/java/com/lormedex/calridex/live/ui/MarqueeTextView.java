/*
 * Draws a fixed label with a colon and, after it, content text on an accent-coloured pill. The
 * view is sized to fit the content up to marMaxWidth. setMarqueeContent measures the content and
 * sets overflow, so it must run before startScroll. If the content overflows, a 50 ms ticker
 * shifts it 5 px left until the hidden part has passed, then calls the callback. Otherwise a 3 s
 * timer calls it.
 */
package com.lormedex.calridex.live.ui;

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

import androidx.annotation.Nullable;

import com.lormedex.calridex.R;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

public class MarqueeTextView extends View {

    @Retention(RetentionPolicy.SOURCE)
    private @interface WidthState {
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_ANIMATING = 1;
    private static final int STATE_FINISHED = 2;

    /**
     * Pixels scrolled so far; compared with contentWidth - visibleWidth.
     */
    float scrollOffset = 0;
    private float maxWidth;
    private float textSize = 30f;
    /**
     * Width given to the content area: the full content width, or the space left after padding and
     * label when it does not fit.
     */
    private float visibleWidth;
    /**
     * Set by updateLayoutWidth; chooses between scrolling and the 3 s delay in startScroll.
     */
    private boolean overflow;
    private int textColor = 0xFFFFFFFF;
    private float contentWidth;
    /**
     * Label width plus a 10 px gap before the content.
     */
    private float labelWidth;
    private Rect textBounds;
    private String content;
    private String leftLabel;
    private TextPaint labelPaint;
    private TextPaint contentPaint;
    private Paint backgroundPaint;
    private float textX;
    private RectF backgroundRect = new RectF(0, 0, 0, 0);
    private int widthState = STATE_IDLE;
    private ScrollEndCallback callback;

    io.reactivex.disposables.Disposable scrollDisposable;

    io.reactivex.disposables.Disposable delayDisposable;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
        initPaints(context);
    }

    /**
     * The two branches are exclusive on overflow. Neither disposable is set back to null, so after
     * one run a later call starts nothing. The callback is invoked without a null check.
     */
    public void startScroll(ScrollEndCallback callback) {
        if (scrollDisposable == null && overflow) {
            scrollDisposable = Observable.interval(50, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.ViewScopeProvider.from(this)))
                    .subscribe(tick -> scrollStep(callback, tick));
        }

        if (delayDisposable == null && !overflow) {
            // This timer is not tied to AutoDispose; onDetachedFromWindow disposes it.
            delayDisposable = Observable.timer(3, TimeUnit.SECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((io.reactivex.functions.Consumer<Long>) tick -> finishDelay(callback, tick));
        }
    }

    private void scrollStep(ScrollEndCallback callback, Long aLong) throws Exception {
        // For example, with contentWidth 300 and visibleWidth 200, offsets 0 to 100 pass the
        // check. After 21 steps the offset is 105, and the 22nd tick (about 1.1 s) ends the
        // scroll.
        if (scrollOffset <= contentWidth - visibleWidth) {
            scrollOffset += 5;
            textX -= 5;
            invalidate();
        } else {
            scrollDisposable.dispose();
            callback.onScrollEnd();
        }
    }

    private void finishDelay(ScrollEndCallback callback, Long tick) throws Exception {
        delayDisposable.dispose();
        callback.onScrollEnd();
    }

    public void setMarqueeContent(String content) {
        this.content = content;
        updateLayoutWidth();
    }

    /**
     * obtainStyledAttributes reads the same MarqueeView attribute set as the other marquee views.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray styleAttrs = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView);

        textSize = styleAttrs.getDimension(R.styleable.MarqueeView_marTextSize, textSize);
        maxWidth = styleAttrs.getDimension(R.styleable.MarqueeView_marMaxWidth, 0);
        leftLabel = styleAttrs.getString(R.styleable.MarqueeView_marLeftFixedContent);
        // getString returns null for an absent attribute, which this concatenation turns into the
        // text "null:".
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

        // Measured with labelPaint, which initAttributes has already sized.
        labelWidth = measureText(leftLabel) + 10;

        // The content starts right after the left padding and the label; scrollStep moves it left
        // from here.
        textX = labelWidth + getPaddingLeft();
    }

    private void updateLayoutWidth() {
        contentWidth = measureText(content);
        // For example, with maxWidth 400, padding 10 + 10 and labelWidth 80, realMax is 290.
        // Content 250 gives width 350 with no scrolling; content 500 gives width 400 and overflow.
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

        if (TextUtils.isEmpty(content))
            return;

        //draw background
        backgroundRect.right = getMeasuredWidth();
        backgroundRect.bottom = getMeasuredHeight();
        // A corner radius of half the height makes the ends semicircular.
        canvas.drawRoundRect(backgroundRect, getMeasuredHeight() / 2, getMeasuredHeight() / 2, backgroundPaint);

        //draw text
        canvas.save();
        // The clip starts after the label, so content that scrolls left vanishes at the label's
        // edge instead of drawing over it.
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

        // Uses labelPaint for content too; both paints share the same text size.
        labelPaint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.width();
    }

    public interface ScrollEndCallback {
        void onScrollEnd();
    }
}
