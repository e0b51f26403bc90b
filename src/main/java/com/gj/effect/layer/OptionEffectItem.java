/*
 * Drives a Lottie view from a JSON-configured effect entry, timed by the inherited animator.
 * parseJson reads looping, image folder, scale type, effect type and optional extra property
 * animators. play starts the timing animator, whose listener shows the view and starts, restarts
 * or cancels Lottie playback, then starts each extra animator on the same view. stop cancels the
 * timing and drops its listeners.
 */
package com.gj.effect.layer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.gj.effect.util.JsonAnimatorFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionEffectItem extends EffectItem<LottieAnimationView> {

    public static String defaultImageFolder = "images";
    private String folder;
    private boolean loop;
    private int scaleType = -1;
    private int effectType;

    private ArrayList<Animator> animators = new ArrayList<>();

    public OptionEffectItem(Context context) {
        super(context);
    }

    public boolean isLoop() {
        return loop;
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
        // This read sits outside the try because optBoolean does not throw; a missing or
        // non-boolean value gives false.
        this.loop = json.optBoolean("loop", false);
        try {
            // "folder" is required: if it is absent, getString throws and the parse fails with
            // IllegalArgumentException. The other keys fall back to -1 for scaleType and 0 for
            // effectType.
            this.folder = json.getString("folder");
            this.scaleType = json.optInt("scaleType", -1);
            this.effectType = json.optInt("effectType", 0);
            JSONArray actions = json.optJSONArray("actions");
            // A missing "actions" key gives a null array here, and a null list from the factory
            // adds nothing to the animators kept for play.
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
        // With loop true the timing repeats without end, and each repeat restarts Lottie playback.
        // With loop false it runs once, so with a duration of 2000 and a start delay of 500 the
        // view shows at 500 ms and playback is cancelled at 2500 ms.
        animator.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a) {
                // These null checks let the timing animator run even when no view is attached.
                if (target != null) {
                    target.setVisibility(View.VISIBLE);
                    target.playAnimation();
                }
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (target != null) {
                    target.cancelAnimation();
                    if (hideOnEnd) {
                        target.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator a) {
                if (target != null) {
                    target.cancelAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animator a) {
                if (target != null) {
                    target.playAnimation();
                }
            }
        });
        animator.start();
        // Each extra animator is pointed at the current target just before it starts, so it acts
        // on the view held at play time rather than at parse time. The item's start delay is not
        // applied to these animators here.
        for (Animator a : animators) {
            a.setTarget(target);
            a.start();
        }
    }

    @Override
    public void stop() {
        // Listeners are removed after cancel, so the cancel callback still runs and calls
        // cancelAnimation() on the view.
        animator.cancel();
        animator.removeAllListeners();
    }
}
