/*
 * Cycles through a list of quick-reply messages, each prefixed by a resource string. Messages take
 * turns in two text views, each sliding in from the left, holding and sliding out to the right
 * while fading, over four seconds. When one slide ends, the index advances, the slot switches and
 * the next message starts, so one showNextMessage call keeps the carousel running. Detaching ends
 * the running animations and pauses the loop until the view is attached again. The first time the
 * current user sees it, a gesture-hint SVGA plays once, is recorded in preferences and hides after
 * 3.2 seconds.
 */
package com.lormedex.calridex.live.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.videolive.R;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.ScreenUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.ViewScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.util.ToastUtils;

/**
 * 主播互动消息
 */

public class QuickMsgView extends RelativeLayout {

    private TextView msgOne;
    private TextView msgTwo;

    private SVGAImageView touchSvga;

    // 在两个轮播中间切换
    private int activeSlot = 0;
    private List<String> messages;
    /**
     * Index into messages of the message on screen. The click handlers report it, and
     * advanceMessage wraps it back to 0 after the last entry.
     */
    private int currentIndex;

    private OnTextClickListener textClickListener;

    // message slot animator
    private Animator msgOneSlideIn, msgOneFade, msgOneReset;
    private Animator msgTwoSlideIn, msgTwoFade, msgTwoReset;

    private AnimatorSet msgOneSet, msgTwoSet;

    /**
     * Set together with the preference mark once the hint has loaded; either one stops later calls
     * from scheduling the hint.
     */
    private boolean svgShown;

    /**
     * True from onDetachedFromWindow until the next onAttachedToWindow.
     */
    private boolean detached;
    /**
     * True when a slide ended while detached, which tells onAttachedToWindow to restart the loop.
     */
    private boolean carouselPaused;

    public QuickMsgView(Context context) {
        super(context);
        initViews();
    }

    public QuickMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public QuickMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        textClickListener = listener;
    }

    /**
     * Does not start the carousel; showNextMessage must be called afterwards. The start index is
     * random in [0, size). A null or empty list leaves the old index, which the size checks in
     * showNextMessage then reject.
     */
    public void setMessage(List<String> messages) {
        this.messages = messages;
        if (this.messages != null && this.messages.size() > 0) {
            currentIndex = new Random().nextInt(this.messages.size());
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_quick_reply, this);
        msgOne = findViewById(R.id.tvMsgOne);
        msgTwo = findViewById(R.id.tvMsgTwo);
        touchSvga = findViewById(R.id.svgaTouch);

        // Neither text view can be wider than the screen width minus 100 dp.
        msgOne.setMaxWidth(ScreenUtils.getScreenWidth(getContext()) - ToastUtils.dpToPx(100));
        msgTwo.setMaxWidth(ScreenUtils.getScreenWidth(getContext()) - ToastUtils.dpToPx(100));

        // 左侧进入，静止，右侧消失
        msgOneSlideIn = ObjectAnimator.ofFloat(msgOne, "translationX", dipToPx(-18), 0, 0, 0, dipToPx(18));
        // The five keyframes -18, 0, 0, 0, 18 dp are spread over 4000 ms: roughly the first
        // quarter slides in, the middle half holds and the last quarter slides out. The alpha
        // keyframes 0, 1, 1, 1, 0 match, so the text fades in and out with the motion.
        msgOneSlideIn.setDuration(4000);

        msgOneFade = ObjectAnimator.ofFloat(msgOne, "alpha", 0, 1, 1, 1, 0);
        msgOneFade.setDuration(4000);

        msgOneSlideIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                msgOne.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs when the 4 s set ends, including when end() is called on detach.
                // msgOneReset is assigned further down, which works because this callback runs
                // only after initViews has returned.
                msgOne.setVisibility(GONE);
                msgOneReset.start(); // msgOne 不显示的时候reset其位置
                advanceMessage();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });


        msgTwoSlideIn = ObjectAnimator.ofFloat(msgTwo, "translationX", dipToPx(-18), 0, 0, 0, dipToPx(18));
        msgTwoSlideIn.setDuration(4000);

        msgTwoFade = ObjectAnimator.ofFloat(msgTwo, "alpha", 0, 1, 1, 1, 0);
        msgTwoFade.setDuration(4000);

        msgTwoSlideIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                msgTwo.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Same hand-off as msgOne: hide, snap back, then start the next message in slot 0.
                msgTwo.setVisibility(GONE);
                msgTwoReset.start(); // msgTwo 不显示的时候reset其位置
                advanceMessage();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // reset
        msgOneReset = ObjectAnimator.ofFloat(msgOne, "translationX", dipToPx(18), 0);
        // Zero duration applies the reset as soon as it starts.
        msgOneReset.setDuration(0);

        msgTwoReset = ObjectAnimator.ofFloat(msgTwo, "translationX", dipToPx(18), 0);
        msgTwoReset.setDuration(0);

        msgOne.setOnClickListener(this::onMsgOneClick);
        msgTwo.setOnClickListener(this::onMsgTwoClick);
    }

    private void onMsgOneClick(View v) {
        // The size check guards against setMessage having installed a shorter list. Both slots
        // report currentIndex, which is the message on screen, since only one slot animates at a
        // time.
        if (null != textClickListener
                && null != messages
                && messages.size() > currentIndex) {
            textClickListener.onTextClick(messages.get(currentIndex));
        }
    }

    private void onMsgTwoClick(View v) {
        if (null != textClickListener
                && null != messages
                && messages.size() > currentIndex) {
            textClickListener.onTextClick(messages.get(currentIndex));
        }
    }

    /**
     * Each call builds a new AnimatorSet around the slot's reused animators. A null list or an
     * out-of-range index animates nothing and stops the loop until the next call. The hint check
     * runs either way.
     */
    public void showNextMessage() {
        // 轮播消息
        if (null != messages
                && messages.size() > currentIndex) {
            String msg = messages.get(currentIndex);
            // Slot 0 uses msgOne and slot 1 uses msgTwo; advanceMessage flips the slot before
            // calling here.
            if (activeSlot == 0) {
                msgOne.setText(getContext().getResources().getString(R.string.quick_reply_text) + msg);
                msgOneSet = new AnimatorSet();
                msgOneSet.play(msgOneSlideIn).with(msgOneFade);
                msgOneSet.start();
            } else {
                msgTwo.setText(getContext().getResources().getString(R.string.quick_reply_text) + msg);
                msgTwoSet = new AnimatorSet();
                msgTwoSet.play(msgTwoSlideIn).with(msgTwoFade);
                msgTwoSet.start();
            }
        }

        // 用户第一次看到进行手势提示
        if (!svgShown && !AppPrefs.getInstance().isLiveFingerShown(UserInfoConfig.getInstance().id)) {
            // 延迟320ms后显示手势动画
            Observable.timer(320, TimeUnit.MILLISECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                    .subscribe(this::onShowDelayElapsed, QuickMsgView::logDelayError);
        }
    }

    /**
     * Runs on the main thread 320 ms after showNextMessage. The timer is bound to the view's
     * attach scope, so detaching first cancels the hint.
     */
    private void onShowDelayElapsed(Long aLong) throws Exception {
        showSvgAnimation();
    }

    private static void logDelayError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    private void showSvgAnimation() {
        // Parses the asset asynchronously. The hint is marked shown only on success, so after a
        // parse error the next showNextMessage tries again.
        SVGAParser parser = new SVGAParser(getContext());
        parser.parse("live_quick_reply.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                // 标记已显示
                AppPrefs.getInstance().markLiveFingerShown(UserInfoConfig.getInstance().id);
                svgShown = true;
                // 显示svg动画
                touchSvga.setVisibility(VISIBLE);
                SVGADrawable drawable = new SVGADrawable(videoItem);
                touchSvga.setImageDrawable(drawable);
                touchSvga.startAnimation();
                // This timer is also view-scoped, so it is cancelled if the view detaches within
                // 3200 ms.
                scheduleSvgHide();
            }

            @Override
            public void onError() {
            }
        });
    }


    private void scheduleSvgHide() {
        Observable.timer(3200, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                .subscribe(this::hideSvg, QuickMsgView::logHideError);
    }

    private void hideSvg(Long aLong) throws Exception {
        if (null != touchSvga) {
            touchSvga.stopAnimation();
            touchSvga.setVisibility(GONE);
        }
    }

    private static void logHideError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * Called when each slide ends. While detached it only records the pause and keeps the index.
     * Otherwise the index wraps, e.g. with 3 messages 0→1→2→0, then the slot flips and the next
     * message shows. For an empty list size - 1 is -1, so the index just increments and the size
     * check in showNextMessage stops the loop.
     */
    private void advanceMessage() {
        if (detached) {
            carouselPaused = true;
            return;
        }
        if (messages != null) {
            if (currentIndex == (messages.size() - 1)) {
                currentIndex = 0;
            } else {
                currentIndex++;
            }
            activeSlot = activeSlot == 0 ? 1 : 0;
            showNextMessage();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        if (carouselPaused) {
            carouselPaused = false;
            // Resumes with the unchanged currentIndex in the slot whose slide ended during detach.
            showNextMessage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Set before the sets are ended, so their end callbacks see it and pause instead of
        // advancing.
        detached = true;
        try {
            // end() jumps to the final state, which fires onAnimationEnd; advanceMessage then only
            // records that the carousel paused until the view is attached again.
            if (msgOneSet != null) msgOneSet.end();
            if (msgTwoSet != null) msgTwoSet.end();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private int dipToPx(float dip) {
        // The cast truncates toward zero, so positive fractional pixel values round down.
        return ((int) ToastUtils.dpToPxFloat(dip));
    }

    public interface OnTextClickListener {
        void onTextClick(String text);
    }
}
