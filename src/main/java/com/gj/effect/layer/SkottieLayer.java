/*
 * Drives a Skottie view from a JSON-configured effect entry, timed by the inherited animator.
 * parseJson reads looping, image folder, scale type and optional extra property animators. play
 * sets up the timing animator, whose listener shows the view and starts, stops or restarts the
 * view's Skottie animation, then starts each extra animator on the same view. stop pauses the view
 * and cancels the timing.
 */
package com.gj.effect.layer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import com.gj.effect.util.JsonAnimatorFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.skia.skottie.SkottieView;

public class SkottieLayer extends EffectItem<SkottieView> {

    public static String defaultImageFolder = "images";
    private String folder;
    private boolean loop;
    private int scaleType = -1;

    private ArrayList<Animator> animators = new ArrayList<>();

    public SkottieLayer(Context context) {
        super(context);
    }

    public boolean isLoop() {
        return loop;
    }

    public String getFolder() {
        return folder;
    }

    public int getScaleType() {
        return scaleType;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        // This read sits outside the try because optBoolean does not throw; a missing value gives
        // false.
        this.loop = json.optBoolean("loop", false);
        try {
            // A missing "folder" makes getString throw, and the parse fails as
            // IllegalArgumentException. A missing "scaleType" leaves -1.
            this.folder = json.getString("folder");
            this.scaleType = json.optInt("scaleType", -1);
            JSONArray actions = json.optJSONArray("actions");
            // Animators built from "actions" are kept for play; a null list from the factory adds
            // nothing.
            List<Animator> as = JsonAnimatorFactory.createAnimators(context, actions, target);
            if (as != null) {
                animators.addAll(as);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Unable to parse LottieLayer json.", e);
        }
    }

    @Override
    public void play() {
        animator.setDuration(duration);
        animator.setStartDelay(getStartDelay());
        // When loop is true, every repeat restarts the Skottie animation. When it is false, the
        // timing runs once, so a duration of 3000 with no delay stops the animation at 3000 ms.
        animator.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a) {
                // Here target is used without a null check, so a view must be set before play. A
                // missing Skottie animation only skips the start call, and the view is still
                // shown.
                target.setVisibility(View.VISIBLE);
                if (target.getSkottieAnimation() != null) {
                    target.getSkottieAnimation().start();
                }
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (target.getSkottieAnimation() != null) {
                    target.getSkottieAnimation().stop();
                }
                if (hideOnEnd) {
                    target.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator a) {
                // Cancel is handled like end: the animation stops, and when hideOnEnd is set the
                // view is hidden.
                if (target.getSkottieAnimation() != null) {
                    target.getSkottieAnimation().stop();
                }
                if (hideOnEnd) {
                    target.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator a) {
                if (target.getSkottieAnimation() != null) {
                    target.getSkottieAnimation().start();
                }
            }
        });
        animator.start();
        // Each extra animator is re-pointed at the current view before starting and does not get
        // the item's start delay.
        for (Animator a : animators) {
            a.setTarget(target);
            a.start();
        }
    }

    @Override
    public void stop() {
        // target.pause() runs first, and listeners are removed before cancel, so onAnimationCancel
        // does not fire and the view is not hidden here.
        target.pause();
        animator.removeAllListeners();
        animator.cancel();
    }
}
