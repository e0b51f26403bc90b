// Stand-in for the particle emitter of the effect library (a Leonids fork that takes a bitmap array;
// no registry serves it). A renderer is not rebuilt: it keeps the settings and the emitting state
// that com.gj.effect's ParticleLayer and GJEffectView set, and draws nothing.
package com.plattysoft.leonids;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

public class ParticleSystem {

    private final ViewGroup parentView;
    private final int maxParticles;
    private final Bitmap[] bitmaps;
    private final long timeToLive;
    private View emitter;
    private int particlesPerSecond;

    public ParticleSystem(ViewGroup parentView, int maxParticles, Bitmap[] bitmaps, long timeToLive) {
        this.parentView = parentView;
        this.maxParticles = maxParticles;
        this.bitmaps = bitmaps;
        this.timeToLive = timeToLive;
    }

    public ViewGroup getParentView() { return parentView; }

    /**
     * Ignores its arguments and returns this, as do the setters below it; in the Leonids library
     * each such setter adds an initializer or modifier that shapes every particle.
     */
    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) { return this; }

    public ParticleSystem setSpeedByComponentsRange(float speedMinX, float speedMaxX, float speedMinY, float speedMaxY) { return this; }

    public ParticleSystem setScaleRange(float minScale, float maxScale) { return this; }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) { return this; }

    public ParticleSystem setDistanceRange(float minDistance, float maxDistance) { return this; }

    public ParticleSystem setAccelerationModuleAndAndAngleRange(float minAcceleration, float maxAcceleration, int minAngle, int maxAngle) { return this; }

    public ParticleSystem setFadeOut(long millisecondsBeforeEnd) { return this; }

    /**
     * Only records the view and the rate, and nothing is drawn; the Leonids library starts
     * emitting and animating particles from the view here.
     */
    public void emit(View emitter, int particlesPerSecond) {
        this.emitter = emitter;
        this.particlesPerSecond = particlesPerSecond;
    }

    public void stopEmitting() {
        emitter = null;
    }

    public void cancel() {
        emitter = null;
    }
}
