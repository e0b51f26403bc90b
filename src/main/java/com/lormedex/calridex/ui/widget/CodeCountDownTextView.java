/*
 * A text view for requesting a verification code. start() disables it and, once a second, rewrites
 * its text from the disableRegex template with the seconds left; finish() then re-enables it and
 * restores normalMessage. The count starts from time, which can come from XML attributes or from
 * setTime. Ticks are produced on the io scheduler but handled on the main thread. AutoDispose
 * binds the chain to the view's scope, and doOnDispose routes that disposal back into finish().
 */
package com.lormedex.calridex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.lormedex.calridex.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.ViewScopeProvider;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 验证码获取文字，可显示倒计时并且禁止点击
 */

public class CodeCountDownTextView extends AppCompatTextView {
    private String normalMessage = "验证码";
    private int time = 60;
    private String disableRegex = "sss后重试";


    private Disposable tickSubscription;
    private int remainingSeconds;

    /**
     * Built in code, the view reads no attributes, so the field defaults apply.
     */
    public CodeCountDownTextView(Context context) {
        super(context);

    }

    public CodeCountDownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CodeCountDownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public void setDisableRegex(String disableRegex) {
        this.disableRegex = disableRegex;
    }

    /**
     * Empty or missing strings leave the defaults in place, and a missing countdown attribute
     * keeps time at its current value.
     */
    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CodeCountDownTextView);
        time = typedArray.getInt(R.styleable.CodeCountDownTextView_countdown, time);
        String normalMessageStr = typedArray.getString(R.styleable.CodeCountDownTextView_normal_message);
        String tmpDisableRegex = typedArray.getString(R.styleable.CodeCountDownTextView_disable_regex);
        if (!TextUtils.isEmpty(normalMessageStr)) {
            normalMessage = normalMessageStr;
        }
        if (!TextUtils.isEmpty(tmpDisableRegex)) {
            disableRegex = tmpDisableRegex;
        }
        typedArray.recycle();
    }

    /**
     * 开始计时
     */
    public void start() {

        setEnabled(false);
        // A second start() while a subscription is live only disables the view again; the running
        // count is not restarted.
        if (tickSubscription == null || tickSubscription.isDisposed()) {
            remainingSeconds = time;
            final CodeCountDownTextView that = this;
            // The first tick arrives one second after start, so until then the view is disabled
            // but keeps its current text.
            tickSubscription =
                    Observable.interval(1000L, 1000L, TimeUnit.MILLISECONDS, Schedulers.io())
                            .doOnDispose(() -> finish())
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                            .subscribe(tick -> that.onTick(tick), error -> that.onTickError(error))
            ;
        }

    }

    private void onTick(Long tick) throws Exception {
        // With time 60, ticks 1 to 59 show 59 down to 1, and tick 60 reaches zero and finishes.
        // The count only reaches zero when time is positive.
        remainingSeconds--;
        if (remainingSeconds == 0) {
            finish();
        } else {
            // replace swaps non-overlapping "ss" matches from the left, so the default "sss后重试"
            // with 59 left becomes "59s后重试".
            setText(disableRegex.replace("ss", Integer.toString(remainingSeconds)));
        }

    }

    private void onTickError(Throwable error) throws Exception {
        finish();
    }

    /**
     * Also reached from reset(), onTickError and the dispose hook, and it works whether or not a
     * countdown is running.
     */
    private void finish() {
        setEnabled(true);
        if (tickSubscription != null && !tickSubscription.isDisposed()) {
            tickSubscription.dispose();
        }
        setText(normalMessage);
        // remainingSeconds is reloaded from time here, so a setTime call made during a countdown
        // shows up from the next start.
        remainingSeconds = time;
    }

    public void reset() {
        finish();
    }

    public void setTime(int time) {
        this.time = time;
    }
}
