/*
 * Plays the team PK match intro: start parses an SVGA asset asynchronously, and on success it
 * shows the container, plays the parsed animation, and bounces the left and right layouts in from
 * opposite sides. A two-second RxJava timer on the main thread then hides the container and calls
 * the caller's onAnimationEnd with a null animator. bindViews must come first, since it sets the
 * views, the context used for parsing and the slide distance. cancel stops the layout animators
 * and disposes the timer, so a cancelled run is never hidden or reported by this class.
 */
package com.lormedex.calridex.live.pk;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 组队pk动效
 */
public class TeamPkAnimator {
    private ViewGroup container;
    private CornerImageView leftAvatar, rightAvatar;
    private RelativeLayout leftAnimLayout, rightAnimLayout;
    private SVGAImageView pkMatchView;

    private float slideDistance;

    private AnimatorSet animatorSet;
    private ViewAnimator leftAnimator, rightAnimator;

    private Disposable timerDisposable;
    private Context context;

    public void bindViews(ViewGroup container, Context context) {
        this.container = container;
        this.context = context;
        leftAnimLayout = container.findViewById(R.id.rl_team_left_anim);
        leftAvatar = container.findViewById(R.id.iv_team_avatar_left);
        rightAnimLayout = container.findViewById(R.id.rl_team_right_anim);
        rightAvatar = container.findViewById(R.id.iv_team_avatar_right);
        pkMatchView = container.findViewById(R.id.siv_team_pk_match_bottom);

        // The width is read at bind time; if the layout has not been measured yet it is 0 and the
        // layouts start unshifted.
        slideDistance = leftAnimLayout.getMeasuredWidth();
    }

    public void start(final Animator.AnimatorListener animatorListener) {
        // Parsing is asynchronous, so start returns at once and everything visible happens in
        // onComplete.
        new SVGAParser(context).parse("teamPKMatch.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                container.setVisibility(View.VISIBLE);
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                pkMatchView.setImageDrawable(drawable);
                pkMatchView.startAnimation();
                // Each layout is pushed out by its full width, the left one to the left and the
                // right one to the right, before its bounce sequence runs.
                leftAnimLayout.setTranslationX(-slideDistance);
                rightAnimLayout.setTranslationX(slideDistance);
                // Moves from the -slideDistance offset to 24px in 100ms, then to -24px in 70ms;
                // the right layout mirrors this.
                leftAnimator = ViewAnimator.animate(leftAnimLayout)
                        .translationX(24)
                        .duration(100)
                        .thenAnimate(leftAnimLayout)
                        .translationX(-24)
                        .duration(70)
                        .start();
                rightAnimator = ViewAnimator.animate(rightAnimLayout)
                        .translationX(-24)
                        .duration(100)
                        .thenAnimate(rightAnimLayout)
                        .translationX(24)
                        .duration(70)
                        .start();
                // The two seconds count from parse completion, not from the start call; cancel
                // disposes this subscription.
                timerDisposable = Observable.timer(2, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                hideAndNotify(animatorListener, aLong);
                            }
                        });
            }

            private void hideAndNotify(Animator.AnimatorListener animatorListener, Long aLong) throws Exception {
                container.setVisibility(View.GONE);
                if (animatorListener != null) {
                    // No Animator is passed, so listeners must not rely on the argument.
                    animatorListener.onAnimationEnd(null);
                }
            }

            // On a parse failure nothing is shown and the caller's listener is never called.
            @Override
            public void onError() {

            }
        });
    }

    /**
     * 加载双方头像
     */
    public void loadAvatars(String urlMe, String urlOther) {
        ImageLoader.getInstance().loadImage(CalridexApp.appContext, leftAvatar, urlMe, R.drawable.bg_user_default, R.drawable.bg_user_default);
        ImageLoader.getInstance().loadImage(CalridexApp.appContext, rightAvatar, urlOther, R.drawable.bg_user_default, R.drawable.bg_user_default);
    }

    /**
     * Fields are nulled so repeated calls do nothing; the SVGA playback and the container's
     * visibility are left as they are.
     */
    public void cancel() {
        if (leftAnimator != null) {
            leftAnimator.cancel();
            leftAnimator = null;
        }
        if (rightAnimator != null) {
            rightAnimator.cancel();
            rightAnimator = null;
        }
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

}
