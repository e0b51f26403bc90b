/*
 * Plays two property-animator sequences for a box: a fly-in where three stacked images slide down
 * and pulse, and an open effect where the box wobbles and shrinks while two overlay images appear.
 * Fly-in requests that arrive while one is playing are only counted, and each finished fly-in
 * replays once per counted request using its own views and callback. The animating and dismissing
 * flags expose progress to callers. The layouts last passed in are remembered so resetAnimations
 * can clear their children.
 */
package com.lormedex.calridex.live.ui.livebox;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

/**
 * 宝箱动画模块
 * 负责宝箱飞入/打开动画的执行
 */
public class LiveBoxAnimator {

    /**
     * Held weakly so the animator does not keep the context alive; getContext returns null once it
     * has been collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Last layouts passed to enqueueAnimation and startDismissAnimation; only resetAnimations
     * reads them.
     */
    private RelativeLayout firstLayout;
    private RelativeLayout secondLayout;
    /**
     * True from the start of a fly-in until its set ends or is cancelled; enqueueAnimation uses it
     * to decide between playing now and counting the request.
     */
    private boolean animating;
    /**
     * True from startDismissAnimation until the open set ends or is cancelled; it is only exposed
     * through isDismissing.
     */
    private boolean dismissing;
    /**
     * Number of fly-in requests received while one was playing; each finished fly-in consumes one,
     * and a cancel does not clear it.
     */
    private int pendingCount;

    public LiveBoxAnimator(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public Context getContext() {
        return contextRef.get();
    }

    /**
     * 开启动画 — 宝箱飞入效果
     */
    public void enqueueAnimation(final RelativeLayout parentLayout, final float trans,
                                 final ImageView imgBox, final ImageView imgBoxFg, final ImageView imgBg,
                                 final AnimatorListenerAdapter animCallback) {
        // Recorded before the busy check, so a counted request still updates the layout that
        // resetAnimations will clear.
        firstLayout = parentLayout;

        // A counted request keeps none of its arguments: the replay later reuses those of the
        // fly-in that was playing.
        if (animating) {
            pendingCount++;
            return;
        }

        animating = true;
        playFlyAnimation(parentLayout, trans, imgBox, imgBoxFg, imgBg, animCallback);
    }

    /**
     * 关闭动画 — 宝箱打开效果
     */
    public void startDismissAnimation(final RelativeLayout openLayout, final ImageView ivOpenBox,
                                      final ImageView ivOpenFg, final ImageView ivOpenBg,
                                      final AnimatorListenerAdapter animCallback) {
        // Not guarded by the dismissing flag, so calling again while an open is running starts
        // another set at once.
        dismissing = true;
        secondLayout = openLayout;
        playOpenAnimation(openLayout, ivOpenBox, ivOpenFg, ivOpenBg, animCallback);
    }

    // --- 动画播放 ---

    /**
     * 执行宝箱打开动画（缩放摇摆 + 淡入 + 旋转）
     */
    private void playOpenAnimation(final RelativeLayout openLayout, final ImageView ivOpenBox,
                                   final ImageView ivOpenFg, final ImageView ivOpenBg,
                                   final AnimatorListenerAdapter animCallback) {
        // The box is shown and the overlays hidden; the factories below make the overlays visible
        // again at alpha 0 or scale 0, so they only appear once their delayed animations run.
        openLayout.setVisibility(View.VISIBLE);
        ivOpenBox.setVisibility(View.VISIBLE);
        ivOpenBg.setVisibility(View.INVISIBLE);
        ivOpenFg.setVisibility(View.INVISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animBox = createScaleRotateAnimator(ivOpenBox);
        ObjectAnimator fg = createFadeInAnimator(ivOpenFg);
        ObjectAnimator bg = createSpinAnimator(ivOpenBg);
        // Timeline: the box wobbles and shrinks over 0 to 667 ms, the fade runs 500 to 667 ms and
        // the spin 500 to 833 ms, so the set ends after about 833 ms.
        animatorSet.play(animBox).with(fg).with(bg);
        animatorSet.start();
        // On end the whole open layout is hidden before the caller's callback runs; a cancel only
        // clears the flag and does not notify the caller.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                dismissing = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismissing = false;
                openLayout.setVisibility(View.INVISIBLE);
                animCallback.onAnimationEnd(animation);
            }
        });
    }

    /**
     * 创建宝箱缩放+摇摆动画
     */
    private ObjectAnimator createScaleRotateAnimator(final View ivOpenBox) {
        ObjectAnimator animBox;
        ivOpenBox.setVisibility(View.VISIBLE);
        // Shrinks from full size to 0.71 x 0.775 while the six rotation keyframes swing to +8 and
        // -8 degrees twice and return to 0, about 133 ms per step over 667 ms.
        PropertyValuesHolder animScaleX = PropertyValuesHolder.ofFloat("scaleX", 1, 1 * 0.71f);
        PropertyValuesHolder animScaleY = PropertyValuesHolder.ofFloat("scaleY", 1, 1 * 0.775f);
        PropertyValuesHolder animRotation = PropertyValuesHolder.ofFloat("rotation", 0f, 8f, -8f, 8f, -8f, 0f);
        animBox = ObjectAnimator.ofPropertyValuesHolder(ivOpenBox, animScaleX, animScaleY, animRotation);
        animBox.setDuration(667);
        // Hides the box when its own animation ends, about 166 ms before the rest of the set
        // finishes.
        animBox.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ivOpenBox.setVisibility(View.INVISIBLE);
            }
        });
        return animBox;
    }

    /**
     * 创建前景遮罩淡入动画
     */
    private ObjectAnimator createFadeInAnimator(final View ivOpenBg) {
        ObjectAnimator animBg;
        ivOpenBg.setVisibility(View.VISIBLE);
        // Alpha is set to 0 up front so the view stays hidden during the 500 ms start delay.
        ivOpenBg.setAlpha(0);
        // Uses the same 1 to 0.71 x 0.775 scale range as the box so the overlay matches it, fading
        // in over 167 ms once the delay has passed.
        PropertyValuesHolder bgScaleX = PropertyValuesHolder.ofFloat("scaleX", 1, 1 * 0.71f);
        PropertyValuesHolder bgScaleY = PropertyValuesHolder.ofFloat("scaleY", 1, 1 * 0.775f);
        PropertyValuesHolder bgAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        animBg = ObjectAnimator.ofPropertyValuesHolder(ivOpenBg, bgScaleX, bgScaleY, bgAlpha);
        animBg.setDuration(167);
        animBg.setStartDelay(500);
        return animBg;
    }

    /**
     * 创建闪光旋转动画
     */
    private ObjectAnimator createSpinAnimator(final View ivOpenFg) {
        ObjectAnimator animFg;
        ivOpenFg.setVisibility(View.VISIBLE);
        // Scale starts at 0 so the view cannot be seen until the delayed animation begins.
        ivOpenFg.setScaleX(0);
        ivOpenFg.setScaleY(0);
        // Grows to full size and back to 0 while turning 90 degrees, over 333 ms after a 500 ms
        // delay, so it has vanished again when the set ends.
        PropertyValuesHolder fgScaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 1, 0);
        PropertyValuesHolder fgScaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 1, 0);
        PropertyValuesHolder fgRotation = PropertyValuesHolder.ofFloat("rotation", 0, 90);
        animFg = ObjectAnimator.ofPropertyValuesHolder(ivOpenFg, fgScaleX, fgScaleY, fgRotation);
        animFg.setDuration(333);
        animFg.setStartDelay(500);
        return animFg;
    }

    /**
     * 播放宝箱飞入动画（从顶部滑入 + 脉冲缩放）
     */
    private void playFlyAnimation(final RelativeLayout parentLayout, final float trans,
                                  final ImageView imgBox, final ImageView imgBoxFg, final ImageView imgBg,
                                  final AnimatorListenerAdapter animCallback) {
        // Shown here and hidden again in the end listener, before the caller's callback runs.
        parentLayout.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animBox = createSlideUpAnimator(imgBox, trans);
        ObjectAnimator animBoxScale = createPulseAnimator(imgBox);
        ObjectAnimator animBoxFg = createSlideUpFadeAnimator(imgBoxFg, trans);
        ObjectAnimator animBoxFgScale = createPulseDelayedAnimator(imgBoxFg);
        ObjectAnimator animBg = createSlideUpDimAnimator(imgBg, trans);
        ObjectAnimator animBgScale = createPulseLateAnimator(imgBg);
        // All six start together; the slides end at 583, 625 and 667 ms, and the pulses, delayed
        // by 500, 542 and 583 ms, end at about 917, 958 and 1000 ms, which is when the set ends.
        animatorSet.play(animBox).with(animBoxScale).with(animBoxFg).with(animBoxFgScale).with(animBg).with(animBgScale);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                animCallback.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                parentLayout.setVisibility(View.INVISIBLE);
                animCallback.onAnimationEnd(animator);
                // Cleared before replaying so the enqueueAnimation call below plays instead of
                // counting the request again.
                animating = false;
                if (pendingCount > 0) {
                    // Replays with this run's views, offset and callback, and the count drops only
                    // after the new set has started. Example: three quick calls play the first and
                    // leave a count of 2; each end replays once (2 to 1, then 1 to 0), giving
                    // three plays in all.
                    enqueueAnimation(parentLayout, trans, imgBox, imgBoxFg, imgBg, animCallback);
                    pendingCount--;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancel replays no counted request and leaves the layout visible.
                animating = false;
                animCallback.onAnimationCancel(animator);
            }
        });
    }

    /**
     * 创建第一层宝箱滑入动画
     */
    private ObjectAnimator createSlideUpAnimator(ImageView imgBox, float trans) {
        // Each layer starts at 0.61 x 0.975 scale, the same as its pulse's first keyframe; alpha
        // is 1 here, 0.6 for the second layer and 0.3 for the third.
        imgBox.setAlpha(1.0f);
        imgBox.setScaleX(0.61f);
        imgBox.setScaleY(0.975f);
        imgBox.setVisibility(View.VISIBLE);
        // Slides from -33.75 px to the caller's offset; the three layers take 583, 625 and 667 ms,
        // so they arrive staggered.
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", -33.75f, trans);
        ObjectAnimator animBox = ObjectAnimator.ofPropertyValuesHolder(imgBox, translationY);
        animBox.setDuration(583);
        return animBox;
    }

    /**
     * 创建第一层宝箱脉冲缩放动画
     */
    private ObjectAnimator createPulseAnimator(ImageView imgBox) {
        // Keyframes overshoot and then settle: x 0.61, 0.76, 0.66, 0.71 and y 0.975, 0.675, 0.85,
        // 0.775, ending at the same 0.71 x 0.775 as the other layers.
        PropertyValuesHolder animBoxScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.61f, 0.76f, 0.66f, 0.71f);
        PropertyValuesHolder animBoxScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.975f, 0.675f, 0.85f, 0.775f);
        ObjectAnimator animBoxScale = ObjectAnimator.ofPropertyValuesHolder(imgBox, animBoxScaleX, animBoxScaleY);
        animBoxScale.setStartDelay(500);
        animBoxScale.setDuration(417);
        return animBoxScale;
    }

    /**
     * 创建第二层宝箱滑入动画
     */
    private ObjectAnimator createSlideUpFadeAnimator(ImageView imgBoxFg, float trans) {
        imgBoxFg.setAlpha(0.6f);
        imgBoxFg.setScaleX(0.61f);
        imgBoxFg.setScaleY(0.975f);
        imgBoxFg.setVisibility(View.VISIBLE);
        PropertyValuesHolder translationYFg = PropertyValuesHolder.ofFloat("translationY", -33.75f, trans);
        ObjectAnimator animBoxFg = ObjectAnimator.ofPropertyValuesHolder(imgBoxFg, translationYFg);
        animBoxFg.setDuration(625);
        return animBoxFg;
    }

    /**
     * 创建第二层宝箱脉冲缩放动画
     */
    private ObjectAnimator createPulseDelayedAnimator(ImageView imgBoxFg) {
        PropertyValuesHolder animBoxFgScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.61f, 0.76f, 0.66f, 0.71f);
        PropertyValuesHolder animBoxFgScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.975f, 0.675f, 0.85f, 0.775f);
        ObjectAnimator animBoxFgScale = ObjectAnimator.ofPropertyValuesHolder(imgBoxFg, animBoxFgScaleX, animBoxFgScaleY);
        animBoxFgScale.setDuration(416);
        // Starts 42 ms after the first layer's pulse, so the layers bounce one after another.
        animBoxFgScale.setStartDelay(542);
        return animBoxFgScale;
    }

    /**
     * 创建第三层背景滑入动画
     */
    private ObjectAnimator createSlideUpDimAnimator(ImageView imgBg, float trans) {
        imgBg.setAlpha(0.3f);
        imgBg.setScaleX(0.61f);
        imgBg.setScaleY(0.975f);
        imgBg.setVisibility(View.VISIBLE);
        PropertyValuesHolder translationYBg = PropertyValuesHolder.ofFloat("translationY", -33.75f, trans);
        ObjectAnimator animBg = ObjectAnimator.ofPropertyValuesHolder(imgBg, translationYBg);
        animBg.setDuration(667);
        return animBg;
    }

    /**
     * 创建第三层背景脉冲缩放动画
     */
    private ObjectAnimator createPulseLateAnimator(ImageView imgBg) {
        PropertyValuesHolder animBgScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.61f, 0.76f, 0.66f, 0.71f);
        PropertyValuesHolder animBgScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.975f, 0.675f, 0.85f, 0.775f);
        ObjectAnimator animBgScale = ObjectAnimator.ofPropertyValuesHolder(imgBg, animBgScaleX, animBgScaleY);
        animBgScale.setDuration(417);
        // Starts 83 ms after the first layer's pulse and is the last to finish, at about 1000 ms.
        animBgScale.setStartDelay(583);
        return animBgScale;
    }

    // --- 状态访问 ---

    public boolean isAnimating() {
        return animating;
    }

    public boolean isDismissing() {
        return dismissing;
    }

    // --- 清理 ---

    public void resetAnimations() {
        // Drops the counted fly-ins and calls clearAnimation on each direct child of the
        // remembered layouts; the animating and dismissing flags are left unchanged.
        pendingCount = 0;
        if (secondLayout != null) {
            for (int i = 0; i < secondLayout.getChildCount(); i++) {
                secondLayout.getChildAt(i).clearAnimation();
            }
        }
        if (firstLayout != null) {
            for (int i = 0; i < firstLayout.getChildCount(); i++) {
                firstLayout.getChildAt(i).clearAnimation();
            }
        }
    }
}
