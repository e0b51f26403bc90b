/*
 * A full-screen guide dialog that starts two animation chains at the same time each time it is
 * shown. In one, a hand and hint text swipe upward five times; in the other, a "next" panel rises
 * from the bottom edge and drops back five times. The views are looked up in onCreate, so
 * startAnimations depends on show() having already created the content. The dialog is dismissed
 * when the panel chain stops. A tap on the hint container also cancels both animators and
 * dismisses it.
 */
package com.lormedex.calridex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.lormedex.calridex.R;
import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gj.basemodule.ui.dialog.BaseDialog;
import com.yanzhenjie.album.util.DisplayUtils;

public class GuidePlayingDialog extends BaseDialog{
    /**
     * Kept so DisplayUtils can re-measure the screen against this activity before each run.
     */
    private Activity activity;
    /**
     * These views are filled in onCreate and are null until the dialog has been created.
     */
    private View hintContainer;
    private View handView;
    private View hintText;
    private View nextView;


    public GuidePlayingDialog(@NonNull Activity activity) {
        super(activity, R.style.notitleDialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guide_playing_layout_up);
        hintContainer = findViewById(R.id.rl_hint_container);
        handView = findViewById(R.id.ivHand);
        hintText = findViewById(R.id.tv_up_down_hint);
        nextView = findViewById(R.id.rl_next);
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show(), so onCreate has already bound the animated views.
        startAnimations();
    }

    private void startAnimations() {
        // The screen is re-measured first, so screenHeight matches the current display before h is
        // derived from it.
        DisplayUtils.reMeasure(activity);
        // h is a quarter of the screen height; for example, a 2000 px screen gives 500 px. The
        // hand travels h upward, and the panel rises h above the bottom edge.
        int h = (int) (DisplayUtils.screenHeight * 0.25d);
        //小手和文字的引导动画，重复五次
        AnimationBuilder handSet = ViewAnimator.animate(handView, hintText)
                .alpha(1f, 1f)
                .translationY(0f, -h)
                .duration(1000)
                .thenAnimate(handView, hintText)
                .alpha(1f, 0f)
                .duration(500)
                .startDelay(500)
                .thenAnimate(handView, hintText)

                .alpha(1f, 1f)
                .translationY(0f, -h)
                .duration(1000)
                .thenAnimate(handView, hintText)
                .alpha(1f, 0f)
                .duration(500)
                .startDelay(500)
                .thenAnimate(handView, hintText)

                .alpha(1f, 1f)
                .translationY(0f, -h)
                .duration(1000)
                .thenAnimate(handView, hintText)
                .alpha(1f, 0f)
                .duration(500)
                .startDelay(500)
                .thenAnimate(handView, hintText)

                .alpha(1f, 1f)
                .translationY(0f, -h)
                .duration(1000)
                .thenAnimate(handView, hintText)
                .alpha(1f, 0f)
                .duration(500)
                .startDelay(500)
                .thenAnimate(handView, hintText)

                .alpha(1f, 1f)
                .translationY(0f, -h)
                .duration(1000)
                .thenAnimate(handView, hintText)
                .alpha(1f, 0f)
                .duration(500);

        //下一个视频提示--从下拉到上移出
        AnimationBuilder nextViewSet = ViewAnimator.animate(nextView)
                .translationY(DisplayUtils.screenHeight, DisplayUtils.screenHeight - h)
                .duration(1000)
                .thenAnimate(nextView)
                .translationY(DisplayUtils.screenHeight - h, DisplayUtils.screenHeight)
                .duration(200)
                .startDelay(800)
                .thenAnimate(nextView)

                .translationY(DisplayUtils.screenHeight, DisplayUtils.screenHeight - h)
                .duration(1000)
                .thenAnimate(nextView)
                .translationY(DisplayUtils.screenHeight - h, DisplayUtils.screenHeight)
                .duration(200)
                .startDelay(800)
                .thenAnimate(nextView)

                .translationY(DisplayUtils.screenHeight, DisplayUtils.screenHeight - h)
                .duration(1000)
                .thenAnimate(nextView)
                .translationY(DisplayUtils.screenHeight - h, DisplayUtils.screenHeight)
                .duration(200)
                .startDelay(800)
                .thenAnimate(nextView)

                .translationY(DisplayUtils.screenHeight, DisplayUtils.screenHeight - h)
                .duration(1000)
                .thenAnimate(nextView)
                .translationY(DisplayUtils.screenHeight - h, DisplayUtils.screenHeight)
                .duration(200)
                .startDelay(800)
                .thenAnimate(nextView)

                .translationY(DisplayUtils.screenHeight, DisplayUtils.screenHeight - h)
                .duration(1000)
                .thenAnimate(nextView)
                .translationY(DisplayUtils.screenHeight - h, DisplayUtils.screenHeight)
                .duration(200)
                .onStop(new AnimationListener.Stop() {
                    // This listener is attached only to the panel chain, so that chain's end is
                    // what closes the dialog.
                    @Override
                    public void onStop() {
                        dismiss();
                    }
                });

        // Both animators are kept so the tap handler below can cancel them.
        ViewAnimator viewAnimator = handSet.start();
        ViewAnimator viewAnimator1 = nextViewSet.start();
        hintContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both chains are cancelled before dismissing, so neither keeps animating views of
                // a dialog that is gone.
                viewAnimator.cancel();
                viewAnimator1.cancel();
                dismiss();
            }
        });
    }
}
