/*
 * Drives an SVGA view from a JSON-configured effect entry using the inherited timing animator.
 * parseJson reads folder, scale type, effect type and looping. play maps the animator's start,
 * repeat, end and cancel events onto starting and stopping the view's SVGA playback. Unlike the
 * other layer items, it builds no extra property animators.
 */
package com.gj.effect.layer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;

import com.opensource.svgaplayer.SVGAImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class TypedEffectItem extends EffectItem<SVGAImageView> {

    private String folder;
    private boolean loop;
    private int scaleType = -1;
    private int effectType;

    public TypedEffectItem(Context context) {
        super(context);
    }

    public String getFolder() {
        return folder;
    }

    /**
     * @return 特效的业务类型（配置中的 effectType）
     */
    public int getEffectType() {
        return effectType;
    }

    public int getScaleType() {
        return scaleType;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        try {
            // "folder" is required; if it is missing, the parse fails as IllegalArgumentException,
            // while the other keys fall back to -1, 0 and false.
            this.folder = json.getString("folder");
            this.scaleType = json.optInt("scaleType", -1);
            this.effectType = json.optInt("effectType", 0);
            this.loop = json.optBoolean("loop", false);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Unable to parse SVGALayer json.", e);
        }
    }

    @Override
    public void play() {
        animator.setDuration(duration);
        animator.setStartDelay(getStartDelay());
        // With loop true, each repeat calls startAnimation again. With loop false, there is one
        // pass of the given duration, after which onAnimationEnd stops playback.
        animator.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Here target is used without a null check, so a view must be set before play.
                target.startAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Both cancel and normal end call stopAnimation(true) on the view.
                target.stopAnimation(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                target.startAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                target.stopAnimation(true);
            }
        });
        animator.start();
    }

    @Override
    public void stop() {
        // Cancelling before the listeners are removed lets the cancel and end callbacks still stop
        // the view's playback.
        animator.cancel();
        animator.removeAllListeners();
    }
}
