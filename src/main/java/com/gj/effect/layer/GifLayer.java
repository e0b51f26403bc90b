/*
 * Plays a GIF layer, with the shared animator acting as a timer. When the animator starts, after
 * startDelay, the view turns visible and the GifDrawable starts. When duration ends, the GIF stops
 * and, if hideOnEnd is set, the view is hidden.
 */
package com.gj.effect.layer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * GIF 层：延时后显示并播放
 */
public class GifLayer extends EffectItem<GifImageView> {

    private boolean loop;

    public GifLayer(Context context) {
        super(context);
    }

    public boolean isLoop() {
        return loop;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        loop = json.optBoolean("loop", false);
    }

    private GifDrawable drawable() {
        Drawable drawable = target.getDrawable();
        // Null when the view holds some other drawable or none; play then only toggles visibility
        // and leaves the image still.
        return drawable instanceof GifDrawable ? (GifDrawable) drawable : null;
    }

    @Override
    public void play() {
        animator.setDuration(duration);
        animator.setStartDelay(getStartDelay());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a) {
                target.setVisibility(View.VISIBLE);
                if (drawable() != null) {
                    drawable().start();
                }
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (drawable() != null) {
                    drawable().stop();
                }
                if (hideOnEnd) {
                    target.setVisibility(View.INVISIBLE);
                }
            }
        });
        animator.start();
    }

    @Override
    public void stop() {
        animator.cancel();
        // cancel still fires onAnimationEnd, so the GIF is stopped and the view is hidden if
        // configured, before the listeners are removed.
        animator.removeAllListeners();
    }
}
