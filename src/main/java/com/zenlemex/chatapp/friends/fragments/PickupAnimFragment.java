/*
 * Shows floating gift icons: each startGiftAnimation call adds an image at the bottom centre of
 * the root frame and runs a size animation and a transparency animation on it together for 2750
 * ms. activeCount rises when an animation starts and falls when its set ends, and new calls are
 * refused once it reaches 20. When the view is rebuilt while the counter is positive, onCreateView
 * starts one more animation on the new container.
 */
package com.zenlemex.chatapp.friends.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fourwy.mlynf.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class PickupAnimFragment extends Fragment {
    private FrameLayout container;
    /**
     * Gift animations started and not yet ended; compared against the cap of 20.
     */
    private int activeCount;
    private View contentView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_pickup_anim, null);
        this.container = (FrameLayout)contentView.findViewById(R.id.root_layout);
        // Runs only when animations were counted before this view was created, so the new
        // container shows one gift at once.
        if(activeCount > 0)
            startGiftAnimation();
        return contentView;
    }

    /**
     * Synchronized on the fragment so that concurrent callers see the cap check and the increment
     * together.
     */
    public synchronized void startGiftAnimation(){
        // at most 20 gift animations run at the same time
        if (getContext() == null || activeCount >= 20) {
            // A detached fragment has no context, so the call does nothing and the counter is
            // unchanged.
            return;
        }

        ImageView giftImg = new ImageView(getActivity());
        // The animator's first frame replaces this size, because setWidth writes its raw float
        // values straight into the layout params, which are in pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dp2px(80), DensityUtil.dp2px(80));
        // Starts fully transparent so the icon does not flash at full opacity before the alpha
        // animator's first frame.
        giftImg.setImageAlpha(0);
        giftImg.setImageResource(R.drawable.icon_main_gift);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        container.addView(giftImg, params);

        // Drives ViewSizeHolder's "width" property through these dp-like values: a swell to 120, a
        // bounce, a hold at 90, then a shrink to 60.
        ObjectAnimator sizeAnimator = ObjectAnimator.ofFloat(new ViewSizeHolder(giftImg),
                "width",
                new float[] { 80,84,87,91,94,97,100,110,120,107,94,80,90,100,110,103,97,90,90,90,90,84,78,72,66,60 });
        // 26 keyframes spread evenly over 2750 ms give 25 steps of 110 ms each, so the 120 peak
        // comes at 880 ms.
        sizeAnimator.setDuration(2750);
        sizeAnimator.setRepeatCount(0);

        // The 0 to 255 range is passed to the image view's "imageAlpha" property by name.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(giftImg, "imageAlpha", new int[] { 0, 255, 255, 255, 255, 255, 255, 255, 110, 0});
        alphaAnimator.setDuration(2750);
        alphaAnimator.setRepeatCount(0);

        AnimatorSet animatorSet = new AnimatorSet();
        // Both animators start together, and the set's end callback fires only after both have
        // finished.
        animatorSet.play(sizeAnimator).with(alphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }
            @Override
            public void onAnimationEnd(Animator animator) {
                // Frees one slot under the cap; Android also calls onAnimationEnd after a cancel,
                // so cancelled sets are uncounted too.
                activeCount--;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
        // Counted only after the set has started, so a call that returned early never raises the
        // count.
        activeCount++;
    }

    /**
     * Property holder for ObjectAnimator. The "width" animation resolves its accessors by that
     * property name.
     */
    private class ViewSizeHolder {
        private View view;

        public ViewSizeHolder(View view) {
            this.view = view;
        }

        /**
         * ObjectAnimator reads this getter only when it is given a single target value; with the
         * explicit keyframe list used here, only the setter is called.
         */
        public int getWidth() {
            return view.getLayoutParams().width;
        }

        public void setWidth(float width) {
            // Height follows width so the icon stays square, and requestLayout makes the new size
            // take effect on the next layout pass.
            view.getLayoutParams().width = (int) width;
            view.getLayoutParams().height = (int) width;

            view.requestLayout();
        }
    }
}
