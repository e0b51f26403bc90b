/*
 * Plays the PK match intro over a container: avatars scale in and slide into place, big arrows
 * slide back, small arrows slide in, then a match image pulses in while another pulses out, over
 * about 1917ms. bindViews must run before start, because the first start builds a single
 * AnimatorSet from the bound views and the offsets computed there, and later starts reuse that
 * set. A listener added in start shows the container when the set begins and hides it when it
 * ends, then passes the end on to the caller. loadAvatars fills both avatar images, and cancel
 * stops a running set.
 */
package com.lormedex.calridex.live.pk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.lormedex.calridex.CalridexApp;
import com.calridex.videolive.R;
import com.gj.basemodule.image.ImageLoader;

/**
 * PK匹配动效
 */
public class PkAnimator {

    /**
     * Root view that is made VISIBLE when the set starts and GONE when it ends; every child view
     * is looked up inside it.
     */
    private ViewGroup container;
    private ImageView avatarMe, avatarOther;
    private View arrowMe, arrowOther;
    private View smallArrowMe, smallArrowOther;
    private View pkMatchBottom, pkMatchTop;

    /**
     * Pixel offset for the avatars: during scale-in the "me" avatar sits 90px to the right and the
     * other avatar 90px to the left, then both slide to 0.
     */
    private int slideDistance = 90;
    // 大箭头移动偏移量，计算后的动态值
    private int arrowOffset;
    // 小箭头移动偏移量，计算后的动态值
    private int smallArrowOffset;

    private AnimatorSet animatorSet;

    public void bindViews(ViewGroup container) {
        // Offsets come from the full display width, not the container's width, and are recomputed
        // on every bind.
        computeOffsets();

        this.container = container;
        avatarMe = (ImageView) container.findViewById(R.id.iv_avatar_me);
        avatarOther = (ImageView) container.findViewById(R.id.iv_avatar_other);
        arrowMe = container.findViewById(R.id.iv_arrow_me);
        arrowOther = container.findViewById(R.id.iv_arrow_other);
        smallArrowMe = container.findViewById(R.id.iv_small_arrow_me);
        smallArrowOther = container.findViewById(R.id.iv_small_arrow_other);
        pkMatchBottom = container.findViewById(R.id.iv_pk_match_bottom);
        pkMatchTop = container.findViewById(R.id.iv_pk_match_top);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel, e.g. width 1080 gives
     * arrowOffset 418 (417.96 + 0.5) and smallArrowOffset 24 (23.76 + 0.5).
     */
    private void computeOffsets() {
        float viewWidth = CalridexApp.appContext.getResources().getDisplayMetrics().widthPixels;
        // 大箭头
        arrowOffset = (int) (.387f * viewWidth + 0.5f);
        // 小箭头
        smallArrowOffset = (int) (.022f * viewWidth + 0.5f);
    }

    /**
     * 从屏幕中间散开
     */
    public ObjectAnimator createScaleIn(final View view, int fromDistance) {
        // Visibility and translation are set when the animator is built, which happens only on the
        // first start, not each time the animation runs.
        view.setVisibility(View.VISIBLE);
        view.setTranslationX(fromDistance);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("scaleX", 0, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0, 1f));
        scaleXAnimator.setDuration(500);
        scaleXAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        return scaleXAnimator;
    }

    /**
     * The start value is negated, so start passes -slideDistance to animate from +90 back to 0,
     * continuing from the offset left by createScaleIn; the 500ms delay begins the slide as
     * scaling ends.
     */
    public ObjectAnimator createSlideIn(View view, int fromDistance) {
        ObjectAnimator slideAnimator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("translationX", -fromDistance, 0));
        slideAnimator.setDuration(500);
        slideAnimator.setStartDelay(500);
        slideAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        return slideAnimator;
    }

    public ObjectAnimator createSlideBackIn(View view, int fromDistance) {
        // Unlike createSlideIn, the sign is kept: arrows start at ±arrowOffset and return to 0
        // between 500ms and 1000ms.
        view.setTranslationX(fromDistance);
        view.setVisibility(View.VISIBLE);
        ObjectAnimator slideAnimator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("translationX", fromDistance, 0));
        slideAnimator.setDuration(500);
        slideAnimator.setStartDelay(500);
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        return slideAnimator;
    }

    public ObjectAnimator createFadeSlideIn(View view, int fromDistance) {
        // The view stays INVISIBLE, as set by start's listener, through the 1000ms delay; the
        // start listener shows it only when sliding begins.
        view.setTranslationX(fromDistance);
        ObjectAnimator slideAnimator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("translationX", fromDistance, 0));
        slideAnimator.setDuration(333);
        slideAnimator.setStartDelay(1000);
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        slideAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        return slideAnimator;
    }
    /**
     * Runs from 1250ms to 1583ms, shrinking the view from double size while fading it in.
     */
    public ObjectAnimator createPulseIn(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("scaleX", 2f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 2f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
                );
        animator.setStartDelay(1250);
        animator.setDuration(333);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        return animator;
    }

    public ObjectAnimator createPulseOut(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("scaleX", 1.03f, 1.4f),
                PropertyValuesHolder.ofFloat("scaleY", 1.03f, 1.4f),
                PropertyValuesHolder.ofFloat("alpha", 0.2f, 0.5f, 0f)
        );
        // 1583ms is where createPulseIn ends (1250 + 333), and 1583 + 334 = 1917ms ends the whole
        // set; alpha peaks at 0.5 and finishes at 0, leaving the view transparent.
        animator.setStartDelay(1583);
        animator.setDuration(334);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        return animator;
    }

    public void start(final Animator.AnimatorListener animatorListener) {
        // 动画集只创建一次，之后复用
        if (animatorSet == null) {
            ObjectAnimator meScaleIn = createScaleIn(avatarMe, slideDistance);
            ObjectAnimator otherScaleIn = createScaleIn(avatarOther, -slideDistance);
            ObjectAnimator meSlideIn = createSlideIn(avatarMe, -slideDistance);
            ObjectAnimator otherSlideIn = createSlideIn(avatarOther, slideDistance);
            ObjectAnimator arrowMeSlideIn = createSlideBackIn(arrowMe, -arrowOffset);
            ObjectAnimator arrowOtherSlideIn = createSlideBackIn(arrowOther, arrowOffset);
            ObjectAnimator smallArrowMeIn = createFadeSlideIn(smallArrowMe, -smallArrowOffset);
            ObjectAnimator smallArrowOtherIn = createFadeSlideIn(smallArrowOther, smallArrowOffset);
            ObjectAnimator pkBottomIn = createPulseIn(pkMatchBottom);
            ObjectAnimator pkBottomOut = createPulseOut(pkMatchTop);
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(meScaleIn, otherScaleIn, meSlideIn, otherSlideIn,
                    arrowMeSlideIn, arrowOtherSlideIn, smallArrowMeIn, smallArrowOtherIn,
                    pkBottomIn, pkBottomOut);
        }
        // Clears any listener left by a previous run that never reached onAnimationEnd, so each
        // run notifies the caller once.
        animatorSet.removeAllListeners();
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                container.setVisibility(View.VISIBLE);
                // The four delayed views are hidden at set start so each appears only when its own
                // animator starts, including on reused runs where the last run left them visible.
                smallArrowMe.setVisibility(View.INVISIBLE);
                smallArrowOther.setVisibility(View.INVISIBLE);
                pkMatchTop.setVisibility(View.INVISIBLE);
                pkMatchBottom.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The framework also calls onAnimationEnd after cancel(), so a cancelled run still
                // hides the container and notifies the caller.
                container.setVisibility(View.GONE);
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd(animation);
                }
                animatorSet.removeListener(this);
            }
        });
        animatorSet.start();
    }

    /**
     * 加载双方头像
     */
    public void loadAvatars(String urlMe, String urlOther) {
        // Needs bindViews first; until then the avatar fields are null.
        ImageLoader.getInstance().loadImage(CalridexApp.appContext, avatarMe, urlMe, R.drawable.bg_user_default, R.drawable.bg_user_default);
        ImageLoader.getInstance().loadImage(CalridexApp.appContext, avatarOther, urlOther, R.drawable.bg_user_default, R.drawable.bg_user_default);
    }

    public void cancel() {
        // Does nothing before the first start or after the set has finished.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

}
