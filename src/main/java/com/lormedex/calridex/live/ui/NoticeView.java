/*
 * A notice banner that removes itself when its countdown runs out. It shows a scrolling marquee,
 * an icon row that appears when the marquee reports its scroll has ended, and a countdown label.
 * Callers configure it through chained setters and then call startCountdown. Each second the label
 * shows the time left, and at zero hideWithDelay removes the view from its parent: at once if the
 * icon row is showing, otherwise after 500 ms. During that wait the closing flag blocks clicks and
 * the icon reveal, and dismiss disposes both timers when it removes the view.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.lormedex.calridex.R;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.TimeUtils;
import com.uber.autodispose.android.ViewScopeProvider;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class NoticeView extends FrameLayout {

    public interface ScrollEndListener {
        void onScrollEnd();
    }

    private MarqueeNoticeView marqueeNotice;  // 跑马灯
    private TextView timeText; // 计时
    private View iconContainer;  // 图标容器

    private CornerImageView hostImage; // 主播头像
    private CornerImageView userImage; // 观众头像

    private Disposable countdownDisposable;
    private Disposable hideDisposable;
    /**
     * Only hideWithDelay sets this, and nothing in this class resets it. A view that has entered
     * the delayed close ignores clicks and keeps its icon row hidden until it is removed.
     */
    private boolean closing; // 正在执行关闭动画

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.view_notice, this);
        marqueeNotice = view.findViewById(R.id.marqueeNotice);
        iconContainer = view.findViewById(R.id.noticeIvCon);
        timeText = view.findViewById(R.id.tvNoticeTime);
        hostImage = view.findViewById(R.id.civNoticeHost);
        userImage = view.findViewById(R.id.civNoticeUser);

        // The marquee's scroll-end callback is the only thing that reveals the icon row, and
        // reset() hides the row again.
        marqueeNotice.setOnScrollEndListener(this::showIcon);
    }

    private void showIcon() {
        // Skipped while closing, so the icon row does not appear during the 500 ms before removal.
        if (!closing) iconContainer.setVisibility(VISIBLE);
    }

    /**
     * 设置点击监听器
     */
    public NoticeView setOnNoticeClickListener(View.OnClickListener listener) {
        // The same listener goes on all three child views. Each wrapper drops the click while
        // closing or when the listener is null, so passing null turns clicks off.
        marqueeNotice.setOnClickListener(v -> onMarqueeClick(listener, v));
        iconContainer.setOnClickListener(v -> onIconClick(listener, v));
        timeText.setOnClickListener(v -> onTimeClick(listener, v));
        return this;
    }

    private void onMarqueeClick(OnClickListener listener, View v) {
        if (!closing && null != listener) listener.onClick(v);
    }

    private void onIconClick(OnClickListener listener, View v) {
        if (!closing && null != listener) listener.onClick(v);
    }

    private void onTimeClick(OnClickListener listener, View v) {
        if (!closing && null != listener) listener.onClick(v);
    }

    /**
     * 设置公告展示内容
     */
    public NoticeView setMarqueeText(@NonNull String text) {
        marqueeNotice.setMarqueeContent(text);
        return this;
    }

    public NoticeView setHostImage(@NonNull String imgUrl) {
        ImageLoader.getInstance().loadImage(getContext(), hostImage, imgUrl);
        return this;
    }

    public NoticeView setUserImage(String img) {
        ImageLoader.getInstance().loadImage(getContext(), userImage, img);
        return this;
    }

    /**
     * 开始倒计时(自动隐藏)
     */
    public NoticeView startCountdown(@IntRange(from = 0) final long time) {
        // A restart first cancels any running countdown, so two intervals never both write the
        // label or both start the hide. The new interval is bound to this view through
        // AutoDispose's view scope, so detaching the view ends it.
        if (null != countdownDisposable && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }

        // 读秒
        countdownDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                .subscribe(i -> onCountdownTick(time, i));

        return this;
    }

    /**
     * interval emits 0, 1, 2… one per second, so tick i leaves time - i - 1 seconds. With time =
     * 3, ticks 0 and 1 show 2 and 1, and tick 2 reaches 0 and ends the countdown. With time = 0,
     * the first tick, one second in, already ends it. The label never shows zero.
     */
    private void onCountdownTick(@IntRange(from = 0) long time, Long i) throws Exception {
        long rest = time - i - 1;
        if (rest > 0) {
            String countDown = TimeUtils.formatSeconds(rest);
            timeText.setText(countDown);
        } else {
            // Stops further ticks before the hide path runs.
            countdownDisposable.dispose();
            countdownDisposable = null;
            hideWithDelay();
        }
    }

    /**
     * 重置动画
     */
    public void reset() {
        // The icon row comes back only when the restarted marquee fires its scroll-end callback
        // again.
        marqueeNotice.startScroll();
        iconContainer.setVisibility(GONE);
    }

    /**
     * 隐藏 notice(立即)
     */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        // With no parent the method returns early and leaves the timers untouched, so a second
        // call after removal does nothing.
        if (null == parent) return;
        parent.removeView(this);
        disposeTimers();
    }

    /**
     * 延迟消失
     */
    public void hideWithDelay() {
        ViewGroup parent = (ViewGroup) getParent();
        if (null == parent) return;
        // A visible icon row means the marquee has already finished, so the view goes at once
        // instead of waiting.
        if (iconContainer.getVisibility() == VISIBLE) {
            dismiss();
            return;
        }

        // Set before the timer starts, so clicks and the icon reveal are ignored during the wait.
        // This timer is not bound to the view scope; disposeTimers releases it when dismiss runs.
        closing = true;
        // 延迟关闭
        hideDisposable = Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHideDelayElapsed);
    }

    private void onHideDelayElapsed(Long aLong) throws Exception {
        dismiss();
    }

    /**
     * 清除定时器
     */
    private void disposeTimers() {
        // Each disposable is checked for null and for being already disposed, so this works with
        // none, one or both timers live.
        if (null != hideDisposable && !hideDisposable.isDisposed()) {
            hideDisposable.dispose();
            hideDisposable = null;
        }
        if (null != countdownDisposable && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

}
