/*
 * Static helpers for gift banner effects. Three factory methods build ObjectAnimators on a given
 * view without starting them, after first making the view visible or transparent as each animation
 * needs. Callers start the returned animators themselves and may combine them. Two lookups map a
 * gift's count, or its activity flag, to a banner background and an icon drawable.
 */
package com.lormedex.calridex.live.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lormedex.calridex.R;
import com.lormedex.calridex.d.util.CubicBezierInterpolator;
import com.lormedex.calridex.model.GiftEffectViewData;

import tv.zenlemex.core.util.ToastUtils;

public class ViewAnimations {
    /* 平移进入动画 */
    public static ObjectAnimator slideIn(View panel) {
        // Moves the view 5dp to the right over 200 ms on an ease-in-out bezier curve (0.4, 0,
        // 0.58, 1). Because the start value is 0, any earlier translationX is replaced when the
        // animator runs.
        panel.setVisibility(View.VISIBLE);
        ObjectAnimator animatorXY = ObjectAnimator.ofFloat(panel, View.TRANSLATION_X, 0, ToastUtils.dip2px(5));
        TimeInterpolator linear = new CubicBezierInterpolator(0.4, 0.0, 0.58, 1.0);
        animatorXY.setInterpolator(linear);
        animatorXY.setDuration(200);
        return animatorXY;
    }

    public static ObjectAnimator fadeIn(View panel) {
        // Alpha is set to 0 before the animator is returned, so the view stays invisible until it
        // starts and does not flash at full opacity.
        panel.setAlpha(0);
        ObjectAnimator animatorXY = ObjectAnimator.ofFloat(panel, View.ALPHA, 0, 1);
        TimeInterpolator linear = new CubicBezierInterpolator(0.4, 0.0, 0.58, 1.0);
        animatorXY.setInterpolator(linear);
        animatorXY.setDuration(200);
        return animatorXY;
    }

    /* 缩放效果 */
    public static ObjectAnimator pulse(View panel) {
        panel.setVisibility(View.VISIBLE);
        // Scale keyframes 1, 1.5, 1 reach 1.5x halfway through the 300 ms run and leave the view
        // at its original size at the end.
        PropertyValuesHolder propertyValuesHolderScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.5f, 1f);
        PropertyValuesHolder propertyValuesHolderScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.5f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(panel, propertyValuesHolderScaleX, propertyValuesHolderScaleY);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    /* 1.平移+渐变效果 */
    public static ObjectAnimator floatAndFade(View panel) {
        panel.setVisibility(View.VISIBLE);
        // Slides 156dp to the right while alpha runs 0, 1, 1, 0. The view is fully opaque for the
        // middle third of the interpolated progress and fades in and out over the outer thirds,
        // within 460 ms on an ease-out curve.
        PropertyValuesHolder propertyValuesHolderXY = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, ToastUtils.dip2px(156));
        PropertyValuesHolder propertyValuesHolderScaleX = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1f, 1f, 0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(panel, propertyValuesHolderXY, propertyValuesHolderScaleX);
        animator.setDuration(460);
        TimeInterpolator linear = new CubicBezierInterpolator(0.0, 0.0, 0.58, 1.0);
        animator.setInterpolator(linear);
        return animator;
    }

    public static int getBackgroundRes(GiftEffectViewData giftEffectViewData) {
        // The activity flag takes priority over any count. Otherwise the thresholds are checked
        // from highest down, so the first match is the largest threshold not above giftNum. For
        // example, 600 gives bg_live_dm_520 and 9 gives bg_live_dm.
        if (giftEffectViewData.isActivityFlag) return R.drawable.bg_live_dm_hd;
        if (giftEffectViewData.giftNum >= 1314) return R.drawable.bg_live_dm_1314;
        if (giftEffectViewData.giftNum >= 520) return R.drawable.bg_live_dm_520;
        if (giftEffectViewData.giftNum >= 188) return R.drawable.bg_live_dm_188;
        if (giftEffectViewData.giftNum >= 66) return R.drawable.bg_live_dm_66;
        if (giftEffectViewData.giftNum >= 30) return R.drawable.bg_live_dm_30;
        if (giftEffectViewData.giftNum >= 10) return R.drawable.bg_live_dm_10;
        return R.drawable.bg_live_dm;
    }

    public static int getIconRes(GiftEffectViewData giftEffectViewData) {
        // Only counts of 66 or more map to an icon; for example, 200 gives icon_live_dm_188.
        // Smaller counts return -1, which is not a drawable id, so callers need to test for it
        // before using the result.
        if (giftEffectViewData.giftNum >= 1314) return R.drawable.icon_live_dm_1314;
        if (giftEffectViewData.giftNum >= 520) return R.drawable.icon_live_dm_520;
        if (giftEffectViewData.giftNum >= 188) return R.drawable.icon_live_dm_188;
        if (giftEffectViewData.giftNum >= 66) return R.drawable.icon_live_dm_66;
        return -1;
    }
}
