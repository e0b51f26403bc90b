/*
 * Builds EffectManager instances for beauty effects by loading vendor implementation classes by
 * name at runtime, so neither vendor library has to be present to compile. A single instance,
 * created through a holder class, serves all callers. getStrategy goes only through the Sense path
 * and returns null when that class cannot be loaded, lacks a public no-arg constructor or is not
 * an EffectManager.
 */
package com.lormedex.calridex.beauty;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.nortetra.callback.EffectManager;

import java.lang.reflect.Constructor;

import tv.zenlemex.core.log.Logger;

public class BeautyManager {

    private int mStrategyType;

    private BeautyManager() {
        mStrategyType = 0;
    }

    /**
     * Reading InstanceHolder here initialises the singleton at the same time as BeautyManager
     * itself.
     */
    private static BeautyManager INSTANCE = InstanceHolder.INSTANCE;

    public static BeautyManager getInstance() {
        return INSTANCE;
    }

    private static final class InstanceHolder {
        private static final BeautyManager INSTANCE = new BeautyManager();
    }

    // Strategies are instantiated by reflection; null is returned if the class cannot be loaded
    private EffectManager createFaceUnityStrategy(boolean calridexVersion) {
        EffectManager strategy = null;
        try {
            Class className = Class.forName("com.faceunity.api.FaceUBeautyStrategy");
            // The class must have a public constructor that takes one boolean, and calridexVersion
            // is passed to it.
            Constructor constructor = className.getConstructor(boolean.class);
            strategy = (EffectManager) constructor.newInstance(calridexVersion);
        } catch (Exception e) {
            // Every failure, including ClassNotFoundException and ClassCastException, is logged
            // with an empty tag and leaves strategy null.
            Logger.log("", e.getMessage() == null ? "null" : e.getMessage());
        }
        return strategy;
    }

    private EffectManager createSenseStrategy() {
        EffectManager strategy = null;
        try {
            Class className = Class.forName("sensetime.senseme.com.effects.api.SenseBeautyStrategy");
            Constructor constructor = className.getConstructor();
            strategy = (EffectManager) constructor.newInstance();
        } catch (Exception e) {
            Logger.log("", e.getMessage() == null ? "null" : e.getMessage());
        }
        return strategy;
    }

    public EffectManager getStrategy(@Nullable Activity activity) {
        // The activity may be null and is not used. Each call builds a new instance or returns
        // null.
        return createSenseStrategy();
    }
}
