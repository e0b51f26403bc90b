/*
 * Intro activity that plays the bundled card_animation.svga once. When it ends, it either opens
 * CardAnimationSecondActivity or shuts down the match intro. The choice depends on a "Guide" flag
 * in SharedPreferences and on the app's check mode. The first qualifying time, it launches the
 * second activity, sets the flag and stays open. On EventBus it receives the
 * CardAnimationFinishEvent that the second activity posts, and finishes. On later runs, or in
 * check mode, it unregisters, posts the dismiss and finish events itself, and closes. Back presses
 * are ignored, so these are the only ways out.
 */
package com.zenlemex.chatapp.match.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.zenlemex.chatapp.holders.CardAnimationFinishEvent;
import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class CardAnimationFirstActivity extends BaseMFragmentActivity {

    private SVGAImageView animationView;

    public static void start(Activity context) {
        context.startActivity(new Intent(context, CardAnimationFirstActivity.class));
        // Passing 0 for both animations makes the activity appear with no transition, over the
        // previous screen.
        context.overridePendingTransition(0, 0);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_second_animation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check prevents a second registration, which EventBus would reject, if onCreate runs
        // again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initViews() {
        animationView = (SVGAImageView) mActivity.findViewById(R.id.svgaGuide);
        // Posting to the view defers parsing until the view is attached, so the drawable is set on
        // a live view.
        animationView.post(this::startAnimation);
    }

    private void startAnimation() {
        SVGAParser svgaParser = new SVGAParser(mActivity);
        svgaParser.parse("card_animation.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                if (null == animationView) return;
                SVGADrawable drawable = new SVGADrawable(videoItem);
                animationView.setImageDrawable(drawable);
                // A single loop means onFinished fires once, so this activity never decides more
                // than once.
                animationView.setLoops(1);
                animationView.startAnimation();
                animationView.setCallback(new SVGACallback() {
                    @Override
                    public void onStep(int i, double v) {
                    }

                    @Override
                    public void onFinished() {
                        //弹出次数大于1就不再弹出了
                        SharedPreferences sp = mActivity.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
                        // The flag is written only in this branch. The second activity is
                        // therefore shown at most once per install, and never in check mode.
                        if (!sp.getBoolean("Guide", false) && !AppConfig.getInstance().isCheckMode()) {//记录是否已经弹出过一次
                            CardAnimationSecondActivity.start(mActivity);
                            sp.edit().putBoolean("Guide", true).apply();
                        } else {
                            // Unregistering before posting means this activity does not receive
                            // its own CardAnimationFinishEvent; it calls finish() directly
                            // instead.
                            if (EventBus.getDefault().isRegistered(CardAnimationFirstActivity.this)) {
                                EventBus.getDefault().unregister(CardAnimationFirstActivity.this);
                            }
                            // 匹配动画结束
                            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                            // 使第一个匹配结束activity自动退出的事件
                            EventBus.getDefault().post(new CardAnimationFinishEvent());
                            finish();
                        }
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onRepeat() {
                    }
                });
            }

            @Override
            public void onError() {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CardAnimationFinishEvent event) {
        // Events can reach an activity that is already closing, so the state check keeps finish()
        // from running twice.
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            finish();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void finish() {
        super.finish();
        // The exit fades out, while entry (set in start) has no animation.
        overridePendingTransition(0, R.anim.a_fade_out);
    }

    /**
     * Left empty so the intro cannot be dismissed halfway through.
     */
    @Override
    public void onBackPressed() {
    }
}
