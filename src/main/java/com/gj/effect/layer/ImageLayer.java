/*
 * An image layer. Each play builds the view's animators from the layer's actions, then starts them
 * next to the shared timing animator, which shows the view and, if configured, hides it again.
 */
package com.gj.effect.layer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.gj.effect.util.JsonAnimatorFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片层：延时后显示，按 actions 做位移、透明度、缩放、旋转动画
 */
public class ImageLayer extends EffectItem<ImageView> {

    private int decodeWidth;
    /**
     * The whole layer object is kept because actions are read at play time, once the target view
     * is known.
     */
    private JSONObject json;

    public ImageLayer(Context context) {
        super(context);
    }

    /**
     * @return 解码图片的目标宽度（px），未配置时为层的宽度
     */
    public int getDecodeWidth() {
        // A decodeWidth of 0 or below falls back to the layer width, which may itself be
        // MATCH_PARENT (-1).
        return decodeWidth > 0 ? decodeWidth : getWidth();
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        this.json = json;
        decodeWidth = json.optInt("decodeWidth", 0);
    }

    @Override
    public void play() {
        List<Animator> animators = new ArrayList<>();
        try {
            List<Animator> as = JsonAnimatorFactory.createAnimators(context, json.optJSONArray("actions"), target);
            if (as != null) {
                animators.addAll(as);
            }
        } catch (JSONException e) {
            // A malformed actions entry is rethrown as an unchecked exception, so play fails on
            // the caller's thread.
            throw new IllegalArgumentException("Unable to parse ImageLayer json.", e);
        }
        animator.setDuration(duration);
        animator.setStartDelay(getStartDelay());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a) {
                target.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (hideOnEnd) {
                    target.setVisibility(View.INVISIBLE);
                }
            }
        });
        animator.start();
        // The action animators are started directly rather than chained to the shared animator, so
        // its startDelay does not hold them back.
        for (Animator a : animators) {
            a.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
        animator.removeAllListeners();
    }
}
