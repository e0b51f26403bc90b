// Stand-in for Leonids (com.plattysoft.leonids), a particle library no registry here serves: emits bitmaps from the
// centre of an emitter view into a field drawn over the parent ViewGroup. Each particle gets a random speed (dp/ms,
// by module and angle or by x/y components), acceleration (dp/ms^2), initial rotation (degrees), rotation speed
// (degrees/s) and scale from the set ranges, lives for the time to live, and fades out over its last fade-out ms.
package com.plattysoft.leonids;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleSystem {
    private static final class Particle {
        Bitmap bitmap;
        float x, y, vx, vy, ax, ay, rotation, rotationSpeed, scale;
        long born;
    }

    private final ViewGroup parent;
    private final int maxParticles;
    private final Bitmap[] bitmaps;
    private final long timeToLive;
    private final float dpToPx;
    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();
    private float speedMin, speedMax, speedXMin, speedXMax, speedYMin, speedYMax;
    private int angleMin, angleMax;
    private boolean speedByComponents;
    private float accelerationMin, accelerationMax;
    private int accelerationAngleMin, accelerationAngleMax;
    private int rotationMin, rotationMax;
    private float rotationSpeedMin, rotationSpeedMax;
    private float scaleMin = 1, scaleMax = 1;
    private long fadeOut;
    private View field;
    private ValueAnimator animator;
    private long emitUntil;
    private float emitX, emitY;
    private int particlesPerSecond;
    private long lastEmit;
    private float emitDebt;
    private long lastStep;

    public ParticleSystem(ViewGroup parent, int maxParticles, Bitmap[] bitmaps, long timeToLive) {
        this.parent = parent;
        this.maxParticles = maxParticles;
        this.bitmaps = bitmaps;
        this.timeToLive = timeToLive;
        this.dpToPx = parent.getResources().getDisplayMetrics().density;
    }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        return setSpeedModuleAndAngleRange(speedMin, speedMax, 0, 360);
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin * dpToPx;
        this.speedMax = speedMax * dpToPx;
        angleMin = minAngle;
        angleMax = maxAngle;
        speedByComponents = false;
        return this;
    }

    public ParticleSystem setSpeedByComponentsRange(float speedMinX, float speedMaxX, float speedMinY, float speedMaxY) {
        speedXMin = speedMinX * dpToPx;
        speedXMax = speedMaxX * dpToPx;
        speedYMin = speedMinY * dpToPx;
        speedYMax = speedMaxY * dpToPx;
        speedByComponents = true;
        return this;
    }

    public ParticleSystem setAccelerationModuleAndAndAngleRange(float minAcceleration, float maxAcceleration,
                                                                 int minAngle, int maxAngle) {
        accelerationMin = minAcceleration * dpToPx;
        accelerationMax = maxAcceleration * dpToPx;
        accelerationAngleMin = minAngle;
        accelerationAngleMax = maxAngle;
        return this;
    }

    public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle) {
        rotationMin = minAngle;
        rotationMax = maxAngle;
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        rotationSpeedMin = minRotationSpeed;
        rotationSpeedMax = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        scaleMin = minScale;
        scaleMax = maxScale;
        return this;
    }

    public ParticleSystem setFadeOut(long milliseconds) {
        fadeOut = milliseconds;
        return this;
    }

    /** Emits particlesPerSecond from the emitter until stopEmitting or cancel. */
    public void emit(View emitter, int particlesPerSecond) {
        emit(emitter, particlesPerSecond, Long.MAX_VALUE / 2);
    }

    /** Emits particlesPerSecond from the emitter for emittingTime ms. */
    public void emit(View emitter, int particlesPerSecond, long emittingTime) {
        setEmitter(emitter);
        this.particlesPerSecond = particlesPerSecond;
        start(emittingTime);
    }

    /** Emits numParticles at once from the emitter. */
    public void oneShot(View emitter, int numParticles) {
        setEmitter(emitter);
        particlesPerSecond = 0;
        start(0);
        for (int i = 0; i < numParticles; i++) {
            spawn(now());
        }
    }

    public void stopEmitting() {
        emitUntil = 0;
    }

    public void cancel() {
        emitUntil = 0;
        particles.clear();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (field != null) {
            parent.removeView(field);
            field = null;
        }
    }

    private long now() {
        return android.os.SystemClock.uptimeMillis();
    }

    private void setEmitter(View emitter) {
        int[] emitterPos = new int[2];
        int[] parentPos = new int[2];
        emitter.getLocationInWindow(emitterPos);
        parent.getLocationInWindow(parentPos);
        emitX = emitterPos[0] - parentPos[0] + emitter.getWidth() / 2f;
        emitY = emitterPos[1] - parentPos[1] + emitter.getHeight() / 2f;
    }

    private void start(long emittingTime) {
        long start = now();
        emitUntil = start + emittingTime;
        lastEmit = start;
        emitDebt = 0;
        if (field == null) {
            field = new View(parent.getContext()) {
                private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                private final Matrix matrix = new Matrix();

                @Override
                protected void onDraw(Canvas canvas) {
                    long t = now();
                    for (Particle p : particles) {
                        long age = t - p.born;
                        long left = timeToLive - age;
                        paint.setAlpha(fadeOut > 0 && left < fadeOut ? (int) (255 * left / fadeOut) : 255);
                        matrix.reset();
                        matrix.postTranslate(-p.bitmap.getWidth() / 2f, -p.bitmap.getHeight() / 2f);
                        matrix.postScale(p.scale, p.scale);
                        matrix.postRotate(p.rotation);
                        matrix.postTranslate(p.x, p.y);
                        canvas.drawBitmap(p.bitmap, matrix, paint);
                    }
                }
            };
            parent.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (animator == null) {
            lastStep = 0;
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> step());
            animator.start();
        }
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private void spawn(long t) {
        if (particles.size() >= maxParticles || bitmaps.length == 0) {
            return;
        }
        Particle p = new Particle();
        p.bitmap = bitmaps[random.nextInt(bitmaps.length)];
        p.x = emitX;
        p.y = emitY;
        if (speedByComponents) {
            p.vx = between(speedXMin, speedXMax);
            p.vy = between(speedYMin, speedYMax);
        } else {
            float speed = between(speedMin, speedMax);
            double angle = Math.toRadians(between(angleMin, angleMax));
            p.vx = (float) (speed * Math.cos(angle));
            p.vy = (float) (speed * Math.sin(angle));
        }
        float acceleration = between(accelerationMin, accelerationMax);
        double accelerationAngle = Math.toRadians(between(accelerationAngleMin, accelerationAngleMax));
        p.ax = (float) (acceleration * Math.cos(accelerationAngle));
        p.ay = (float) (acceleration * Math.sin(accelerationAngle));
        p.rotation = between(rotationMin, rotationMax);
        p.rotationSpeed = between(rotationSpeedMin, rotationSpeedMax);
        p.scale = between(scaleMin, scaleMax);
        p.born = t;
        particles.add(p);
    }

    private void step() {
        long t = now();
        long dt = lastStep == 0 ? 0 : t - lastStep;
        lastStep = t;
        if (particlesPerSecond > 0 && t < emitUntil) {
            emitDebt += (t - lastEmit) * particlesPerSecond / 1000f;
            lastEmit = t;
            for (; emitDebt >= 1; emitDebt--) {
                spawn(t);
            }
        }
        for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
            Particle p = it.next();
            if (t - p.born >= timeToLive) {
                it.remove();
                continue;
            }
            p.vx += p.ax * dt;
            p.vy += p.ay * dt;
            p.x += p.vx * dt;
            p.y += p.vy * dt;
            p.rotation += p.rotationSpeed * dt / 1000f;
        }
        if (field != null) {
            field.invalidate();
        }
        if (particles.isEmpty() && t >= emitUntil) {
            cancel();
        }
    }
}
