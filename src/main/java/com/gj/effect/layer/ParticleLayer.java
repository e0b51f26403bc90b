/*
 * A particle layer. parseJson reads the emitter settings, with defaults, and getters expose them
 * along with the anchor index; setAnchorView supplies the view to emit from. play uses the shared
 * animator as a timer. When the animator starts, the system emits from the anchor, or from its own
 * parent view if none is set. It stops emitting when duration ends.
 */
package com.gj.effect.layer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 粒子层：延时后从锚点层（anchorIndex，未配置时为本层）按 emitRate 每秒发射粒子，持续 duration
 */
public class ParticleLayer extends EffectItem<ParticleSystem> {

    /**
     * Image names in config order; each parse appends to the list rather than replacing it.
     */
    private final List<String> images = new ArrayList<>();
    private int maxParticles;
    private long timeToLive;
    private int emitRate;
    private float speedMin, speedMax, speedMinX, speedMaxX, speedMinY, speedMaxY;
    private int angleMin, angleMax;
    private float scaleMin, scaleMax, rotationMin, rotationMax, distanceMin, distanceMax;
    private float accelerationMin, accelerationMax;
    private int accelerationAngleMin, accelerationAngleMax;
    private long fadeOut;
    private int anchorIndex;
    private View anchorView;

    public ParticleLayer(Context context) {
        super(context);
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        JSONArray array = json.optJSONArray("images");
        for (int i = 0; array != null && i < array.length(); i++) {
            images.add(array.optString(i));
        }
        maxParticles = json.optInt("maxParticles", 20);
        timeToLive = json.optLong("timeToLive", 1000);
        // emitRate defaults to maxParticles, so 20 per second when neither key is given.
        emitRate = json.optInt("emitRate", maxParticles);
        // Both speed bounds default to -1, while the angle range below spans 0 to 360 by default.
        speedMin = (float) json.optDouble("speedMin", -1);
        speedMax = (float) json.optDouble("speedMax", -1);
        angleMin = json.optInt("angleMin", 0);
        angleMax = json.optInt("angleMax", 360);
        speedMinX = (float) json.optDouble("speedMinX", 0);
        speedMaxX = (float) json.optDouble("speedMaxX", 0);
        speedMinY = (float) json.optDouble("speedMinY", 0);
        speedMaxY = (float) json.optDouble("speedMaxY", 0);
        // Scale defaults to 1, while rotation, distance, acceleration and the X/Y speed ranges
        // default to 0.
        scaleMin = (float) json.optDouble("scaleMin", 1);
        scaleMax = (float) json.optDouble("scaleMax", 1);
        rotationMin = (float) json.optDouble("rotationMin", 0);
        rotationMax = (float) json.optDouble("rotationMax", 0);
        distanceMin = (float) json.optDouble("distanceMin", 0);
        distanceMax = (float) json.optDouble("distanceMax", 0);
        accelerationMin = (float) json.optDouble("accelerationMin", 0);
        accelerationMax = (float) json.optDouble("accelerationMax", 0);
        accelerationAngleMin = json.optInt("accelerationAngleMin", 0);
        accelerationAngleMax = json.optInt("accelerationAngleMax", 0);
        fadeOut = json.optLong("fadeOut", 0);
        // -1 when the key is absent, which is below any valid list index.
        anchorIndex = json.optInt("anchorIndex", -1);
    }

    public List<String> getImages() { return images; }
    public int getMaxParticles() { return maxParticles; }
    public long getTimeToLive() { return timeToLive; }
    public float getSpeedMin() { return speedMin; }
    public float getSpeedMax() { return speedMax; }
    public int getAngleMin() { return angleMin; }
    public int getAngleMax() { return angleMax; }
    public float getSpeedMinX() { return speedMinX; }
    public float getSpeedMaxX() { return speedMaxX; }
    public float getSpeedMinY() { return speedMinY; }
    public float getSpeedMaxY() { return speedMaxY; }
    public float getScaleMin() { return scaleMin; }
    public float getScaleMax() { return scaleMax; }
    public float getRotationMin() { return rotationMin; }
    public float getRotationMax() { return rotationMax; }
    public float getDistanceMin() { return distanceMin; }
    public float getDistanceMax() { return distanceMax; }
    public float getAccelerationMin() { return accelerationMin; }
    public float getAccelerationMax() { return accelerationMax; }
    public int getAccelerationAngleMin() { return accelerationAngleMin; }
    public int getAccelerationAngleMax() { return accelerationAngleMax; }
    public long getFadeOut() { return fadeOut; }
    public int getAnchorIndex() { return anchorIndex; }

    public void setAnchorView(View anchorView) {
        // Optional; when this is left null, play falls back to the particle system's parent view.
        this.anchorView = anchorView;
    }

    @Override
    public void play() {
        animator.setDuration(duration);
        animator.setStartDelay(getStartDelay());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a) {
                // emit takes the source view and a rate in particles per second, and keeps
                // emitting until stopEmitting is called.
                target.emit(anchorView != null ? anchorView : target.getParentView(), emitRate);
            }

            @Override
            public void onAnimationEnd(Animator a) {
                // stopEmitting lets particles already in flight finish their life, unlike the
                // cancel in stop, which clears them.
                target.stopEmitting();
            }
        });
        animator.start();
    }

    @Override
    public void stop() {
        animator.cancel();
        // cancel has already fired onAnimationEnd, so emitting stops before the listeners are
        // removed and the system is cancelled.
        animator.removeAllListeners();
        target.cancel();
    }
}
