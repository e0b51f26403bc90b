/*
 * Text view that shows a private message in the live room as one styled line and animates it
 * across the screen. setSecretBean builds the line from an optional level badge, a user-type
 * badge, a clickable nickname, the secretly_say_to_you string and the message. It then makes the
 * view visible and, after a 20 ms timer on the main thread, calls playSlideAnimation. The
 * animation slides in, holds, then fades and slides out. When it ends, the view is reset to hidden
 * at translation 0, so the next message replays from the same starting state.
 */
package com.lormedex.calridex.live.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.listener.AudienceActionListener;
import com.lormedex.calridex.live.model.LiveSecretWordBean;
import com.lormedex.calridex.ui.UserNameClickableSpan;
import com.gj.basemodule.common.Constants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.util.ToastUtils;

public class SecretWordView extends AppCompatTextView {

    /**
     * Holds the last started set, so the next playSlideAnimation call can cancel a run that is
     * still going before it starts a new one.
     */
    private AnimatorSet mSlideAnimatorSet;

    public SecretWordView(Context context) {
        super(context);

    }

    public SecretWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecretWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSecretBean(LiveSecretWordBean bean, final AudienceActionListener mAudienceActionListener) {
        // If the bean, its mid or its content is missing, the call returns silently and leaves the
        // current text and visibility unchanged.
        if (bean == null || TextUtils.isEmpty(bean.getMid()) || TextUtils.isEmpty(bean.getContent())) return;
        /*1.拼接文本*/
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The level badge is added only when a level is present. The user-type badge for type "2"
        // always follows, each badge preceded by a space.
        if (!TextUtils.isEmpty(bean.getLevel()))
            spannableStringBuilder.append(Utils.getImageToSpannableString(getContext(), Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, bean.getLevel()), ToastUtils.dip2px(20)));
        spannableStringBuilder.append(" ").append(Utils.getImageToSpannableString(getContext(), Utils.getLevelImageResourceUri("usertype_", "2"), ToastUtils.dip2px(21)));
        // The nickname carries a UserNameClickableSpan bound to the listener and mid.
        // LinkMovementMethod, set below, is what lets that span receive taps, and highlight color
        // 0 hides the press highlight.
        spannableStringBuilder.append(" ").append(buildNameSpan(bean.getNickname(), "2", bean.getMid(), Color.parseColor("#6541FF"), mAudienceActionListener));
        spannableStringBuilder.append(getContext().getResources().getString(R.string.secretly_say_to_you)).append(bean.getContent());

        this.setText(spannableStringBuilder);
        this.setMovementMethod(LinkMovementMethod.getInstance());
        this.setHighlightColor(0);
        setVisibility(VISIBLE);
        /* 2. 播放动画 */
        Observable.timer(20, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.ViewScopeProvider.from(this))).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // Runs on the main thread after the 20 ms delay. AutoDispose, bound to this view's
                // scope, drops the callback if the view is detached first.
                playSlideAnimation();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // An error from the timer also starts the animation, so the message still plays.
                playSlideAnimation();
            }
        });
    }

    /**
     * translationX has 23 evenly spaced keyframes, which gives 22 intervals of progress. The view
     * reaches 0 at 3/22 of the run and leaves it after 18/22. Of 7260 ms, those fractions are 990
     * ms and 5940 ms, the values used for the fade-in length and the fade-out delay below.
     */
    public void playSlideAnimation() {
        this.setAlpha(0);
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(this, "translationX", dpToPx(-111), dpToPx(-74), dpToPx(-37), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, dpToPx(48), dpToPx(96), dpToPx(144), dpToPx(192));
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        slideAnimator.setDuration(7260);
        fadeInAnimator.setDuration(990);
        fadeOutAnimator.setDuration(1320);
        fadeOutAnimator.setStartDelay(5940);
        // Cancelling the previous set before replacing the field stops two sets from driving
        // translationX and alpha at the same time.
        if (mSlideAnimatorSet != null) mSlideAnimatorSet.cancel();
        AnimatorSet animatorSet = new AnimatorSet();
        mSlideAnimatorSet = animatorSet;
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //这里把view全部还原到初始时的vl位置和消失后的状态
                ObjectAnimator.ofFloat(SecretWordView.this, "translationX", 192f, 0f).setDuration(0).start();
                setAlpha(0f);
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // All three animators start together; inside the set, the fade-out waits its own 5940 ms
        // start delay and then runs to 7260 ms.
        animatorSet.play(slideAnimator).with(fadeInAnimator).with(fadeOutAnimator);
        animatorSet.start();
    }

    private int dpToPx(float value) {
        // Converts dp to pixels with the SmartRefresh DensityUtil helper.
        return com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(value);
    }

    /**
     * The span covers the whole nickname, so a tap anywhere on it reaches UserNameClickableSpan
     * with the given user type, mid and color.
     */
    private SpannableString buildNameSpan(String nick, String userType, String mid, int color, final AudienceActionListener mAudienceActionListener) {
        SpannableString spanName = new SpannableString(nick);
        spanName.setSpan(new UserNameClickableSpan(mAudienceActionListener, nick, userType, mid, color), 0, spanName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanName;
    }

}
