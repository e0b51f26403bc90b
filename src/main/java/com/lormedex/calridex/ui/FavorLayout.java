/*
 * Spawns rose images at the layout's bottom edge and animates each one along a random curve toward
 * the top while it grows, spins and fades, then removes it. The constructors load the drawables
 * and one shared layout rule, and onMeasure caches the size and the path's start x. Each addFavor
 * call builds one ImageView and an AnimatorSet from createAnimator, whose scale, rotation and move
 * parts run together. A RemoveViewListener drops the view when the set ends, and addFavor refuses
 * new roses past 30 children.
 */
package com.lormedex.calridex.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.Utils;

import java.util.Random;

@SuppressLint("NewApi")
public class FavorLayout extends RelativeLayout {
    private static final String TAG = "FavorLayout";

    /**
     * Size of every rose view, taken from the first drawable; onMeasure reads itemWidth, so
     * initDrawables must run first, which both constructors do.
     */
    private int itemWidth;
    private int itemHeight;
    private int measuredWidth;
    private int measuredHeight;
    private int targetX;

    /**
     * One LayoutParams object shared by every added ImageView, anchoring it at bottom centre until
     * the move animator's first update sets its x and y.
     */
    private RelativeLayout.LayoutParams itemParams;
    private Drawable[] roseDrawables;

    /**
     * Interpolator pool for the move animation; it holds only the linear one.
     */
    private Interpolator[] interpolators;

    private Random random = new Random();

    /**
     * 线性
     */
    private Interpolator linearInterpolator = new LinearInterpolator();
    /**
     * 减速
     */
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    /**
     * 先加速后减速
     */
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

    public FavorLayout(Context context) {
        super(context);
        initDrawables();
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    /**
     * Caches the size because addFavor, randomPoint and createMoveAnimator read these fields;
     * measuredWidth stays 0 until the first measure pass, which addFavor checks.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = this.getMeasuredWidth();
        measuredHeight = this.getMeasuredHeight();

        // Example: if dip2px(30) returns 90, itemWidth is 60 and the width is 1080, the start x is
        // 1080 - 90 - 30 = 960.
        targetX = measuredWidth - Utils.dip2px(30.0F) - itemWidth / 2;
    }

    /**
     * 初始化动画
     */
    private void initDrawables() {
        roseDrawables = new Drawable[14];
        roseDrawables[0] = getResources().getDrawable(R.drawable.ic_rose_1);
        roseDrawables[1] = getResources().getDrawable(R.drawable.ic_rose_2);
        roseDrawables[2] = getResources().getDrawable(R.drawable.ic_rose_3);
        roseDrawables[3] = getResources().getDrawable(R.drawable.ic_rose_4);
        roseDrawables[4] = getResources().getDrawable(R.drawable.ic_rose_5);
        roseDrawables[5] = getResources().getDrawable(R.drawable.ic_rose_6);
        roseDrawables[6] = getResources().getDrawable(R.drawable.ic_rose_7);
        roseDrawables[7] = getResources().getDrawable(R.drawable.ic_rose_8);
        roseDrawables[8] = getResources().getDrawable(R.drawable.ic_rose_9);
        roseDrawables[9] = getResources().getDrawable(R.drawable.ic_rose_10);
        roseDrawables[10] = getResources().getDrawable(R.drawable.ic_rose_11);
        roseDrawables[11] = getResources().getDrawable(R.drawable.ic_rose_12);
        roseDrawables[12] = getResources().getDrawable(R.drawable.ic_rose_13);
        roseDrawables[13] = getResources().getDrawable(R.drawable.ic_rose_14);

        itemHeight = roseDrawables[0].getIntrinsicHeight();

        itemWidth = roseDrawables[0].getIntrinsicWidth();
        itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        // A rule value of -1 is RelativeLayout.TRUE, so both rules are switched on.
        itemParams.addRule(CENTER_HORIZONTAL, -1);
        itemParams.addRule(ALIGN_PARENT_BOTTOM, -1);
        interpolators = new Interpolator[] { linearInterpolator };
    }

    public void addFavor() {
        // Returns before the first measure, when randomPoint's nextInt(measuredWidth) would get a
        // zero bound and throw, and when more than 30 roses are on screen.
        if (measuredWidth == 0 || getChildCount() > 30)
            return;

        final ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(roseDrawables[random
                .nextInt(roseDrawables.length)]);
        imageView.setLayoutParams(itemParams);

        addView(imageView);
        Animator animator = createAnimator(imageView);
        // The listener removes the view when the whole set ends, after its longest 3000 ms parts.
        animator.addListener(new RemoveViewListener(imageView));
        animator.start();
    }

    /**
     * 随机生成动画
     */
    private Animator createAnimator(View view) {
        // Magnitude is 0 to 129 degrees and the sign flips half the time, so the final tilt lies
        // between -129 and 129 degrees.
        int rotation = random.nextInt(130);
        if (!random.nextBoolean()) {
            rotation = -rotation;
        }

        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(view, View.ROTATION, 0, rotation);
        rotationAnim.setDuration(3000);

        AnimatorSet scaleAnim = createScaleAnimator(view);
        ValueAnimator moveAnim = createMoveAnimator(view);
        // nextInt(1) returns 0, so the move always uses the linear interpolator.
        moveAnim.setInterpolator(interpolators[random.nextInt(1)]);

        AnimatorSet set = new AnimatorSet();
        // All parts start together; scaling ends after 500 ms while rotation, movement and fading
        // run to 3000 ms.
        set.playTogether(scaleAnim, rotationAnim, moveAnim);
        set.setTarget(view);
        return set;
    }

    /**
     * 创建缩放动画
     */
    private AnimatorSet createScaleAnimator(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.6F, 1.0F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.6F, 1.0F);

        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.setDuration(500);
        scaleSet.setInterpolator(new LinearInterpolator());
        scaleSet.playTogether(scaleX, scaleY);
        scaleSet.setTarget(view);
        return scaleSet;
    }

    private ValueAnimator createMoveAnimator(View target) {
        // The path runs from (targetX, measuredHeight) to a random x across the width and a y
        // within the top 200 px; the two random points go to BezierEvaluator, which computes each
        // frame's PointF.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(
                randomPoint(2), randomPoint(1)), new PointF(targetX, measuredHeight),
                new PointF(random.nextInt(getWidth()), random.nextInt(200)));
        valueAnimator.addUpdateListener(new MoveUpdateListener(target));
        valueAnimator.setTarget(target);
        valueAnimator.setDuration(3000);
        return valueAnimator;
    }

    /**
     * 贝塞尔曲线的经过的一点
     */
    private PointF randomPoint(int index) {
        PointF pointF = new PointF();
        pointF.x = random.nextInt(measuredWidth);
        // With a height of 1000, nextInt(900) gives 0 to 899, so index 1 keeps that range and
        // index 2 halves it to 0 to 449.
        pointF.y = random.nextInt(Math.abs(measuredHeight - 100)) / index;
        return pointF;
    }

    /**
     * 动画更新监听
     */
    private class MoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private View view;

        public MoveUpdateListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            // setX and setY place the view's top-left corner at the evaluated point, overriding
            // its bottom-centre layout position.
            PointF pointF = (PointF) animator.getAnimatedValue();
            view.setX(pointF.x);
            view.setY(pointF.y);
            // Alpha falls from 1 to 0 as the fraction goes from 0 to 1, so the rose is invisible
            // when it is removed.
            view.setAlpha(1 - animator.getAnimatedFraction());
        }
    }

    /**
     * View移除监听
     */
    private class RemoveViewListener extends AnimatorListenerAdapter {
        private View view;

        public RemoveViewListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Frees a slot under the 30-child cap in addFavor.
            FavorLayout.this.removeView(view);
        }
    }
}
