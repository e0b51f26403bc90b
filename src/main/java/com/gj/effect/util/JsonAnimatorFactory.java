/*
 * Builds Android property animators from a JSON array of animation specs, one ObjectAnimator per
 * recognised entry, all aimed at the same target object. createAnimators reads each entry's "type"
 * and hands the entry to a builder for translation, scale, alpha or rotation. Each builder turns
 * the entry's keyframe objects, each with a "fraction" and a "value", into Keyframes, wraps them
 * in PropertyValuesHolders for named properties of the target, and applies the entry's startTime,
 * duration and optional repeatCount. Translation values are read as dp and converted with
 * DensityUtils.dpToPx. The animators are returned neither started nor grouped.
 */
package com.gj.effect.util;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAnimatorFactory {
    private static final String TRANS_TYPE = "trans";
    private static final String ALPHA_TYPE = "alpha";
    private static final String SCALE_TYPE = "scale";
    private static final String ROTATION_TYPE = "rotation";

    public static List<Animator> createAnimators(Context context, JSONArray animArray, Object view) throws JSONException {
        // Missing or empty input gives null rather than an empty list, so callers must check for
        // null.
        if (animArray == null || animArray.length() == 0) {
            return null;
        }
        List<Animator> list = new ArrayList<>();
        for (int i = 0; i < animArray.length(); i++) {
            JSONObject obj = animArray.getJSONObject(i);
            // A missing "type" throws JSONException and aborts the whole call, losing animators
            // already built.
            String type = obj.getString("type");
            // Matching is case-sensitive and unknown types are skipped, so the list can be shorter
            // than the array.
            if (TRANS_TYPE.equals(type)) {
                list.add(createTranslationAnimator(context, view, obj));
            } else if (SCALE_TYPE.equals(type)) {
                list.add(createScaleAnimator(view, obj));
            } else if (ALPHA_TYPE.equals(type)) {
                list.add(createAlphaAnimator(view, obj));
            } else if (ROTATION_TYPE.equals(type)) {
                list.add(createRotationAnimator(view, obj));
            }
        }
        return list;
    }

    @NonNull
    private static ObjectAnimator createRotationAnimator(Object view, JSONObject obj) throws JSONException {
        // Keyframe fractions run from 0 at the start of the duration to 1 at its end.
        JSONArray keyframes = obj.getJSONArray("keyframes");
        Keyframe[] frames = new Keyframe[keyframes.length()];

        for (int j = 0; j < keyframes.length(); j++) {
            JSONObject kfobj = keyframes.getJSONObject(j);
            // Rotation values are read with getInt, so fractional degrees are truncated, e.g. 45.7
            // becomes 45.
            frames[j] = Keyframe.ofFloat((float) kfobj.getDouble("fraction"), kfobj.getInt("value"));
        }

        List<PropertyValuesHolder> pvh = new ArrayList<>();
        PropertyValuesHolder pvRotation = PropertyValuesHolder.ofKeyframe("rotation", frames);
        pvh.add(pvRotation);
        // A pivot of 0 counts as absent, so an explicit 0 is never applied and the target keeps
        // its current pivot.
        float pivotX = (float) obj.optDouble("pivotX", 0);
        if (pivotX != 0) {
            // With a single value the animator moves the pivot from the target's current pivot to
            // this one over the duration instead of setting it at once.
            PropertyValuesHolder pvScalePivotX = PropertyValuesHolder.ofFloat("pivotX", pivotX);
            pvh.add(pvScalePivotX);
        }
        float pivotY = (float) obj.optDouble("pivotY", 0);
        if (pivotY != 0) {
            PropertyValuesHolder pvScalePivotY = PropertyValuesHolder.ofFloat("pivotY", pivotY);
            pvh.add(pvScalePivotY);
        }
        // The list is copied into an array because ofPropertyValuesHolder takes varargs.
        PropertyValuesHolder[] pvqs = new PropertyValuesHolder[pvh.size()];
        for (int j = 0; j < pvh.size(); j++) {
            pvqs[j] = pvh.get(j);
        }

        // Property names are resolved on the target object by reflection, so the target needs
        // matching setters such as setRotation.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvqs);
        // startTime and duration are required and in milliseconds; a missing key throws
        // JSONException.
        animator.setStartDelay(obj.getInt("startTime"));
        // repeatCount defaults to 0, meaning the animation plays once.
        animator.setRepeatCount(obj.optInt("repeatCount", 0));
        animator.setDuration(obj.getInt("duration"));
        return animator;
    }

    @NonNull
    private static ObjectAnimator createAlphaAnimator(Object view, JSONObject obj) throws JSONException {
        JSONArray keyframes = obj.getJSONArray("keyframes");
        Keyframe[] frames = new Keyframe[keyframes.length()];

        for (int j = 0; j < keyframes.length(); j++) {
            JSONObject kfobj = keyframes.getJSONObject(j);
            // Alpha values stay fractional, so a value of 0.5 gives half opacity.
            frames[j] = Keyframe.ofFloat((float) kfobj.getDouble("fraction"), (float) kfobj.getDouble("value"));
        }
        PropertyValuesHolder pvAlpha = PropertyValuesHolder.ofKeyframe("alpha", frames);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvAlpha);
        animator.setStartDelay(obj.getInt("startTime"));
        animator.setRepeatCount(obj.optInt("repeatCount", 0));
        animator.setDuration(obj.getInt("duration"));
        return animator;
    }

    @NonNull
    private static ObjectAnimator createScaleAnimator(Object view, JSONObject obj) throws JSONException {
        JSONArray keyframes = obj.getJSONArray("keyframes");
        Keyframe[] frames = new Keyframe[keyframes.length()];
        for (int j = 0; j < keyframes.length(); j++) {
            JSONObject kfobj = keyframes.getJSONObject(j);
            frames[j] = Keyframe.ofFloat((float) kfobj.getDouble("fraction"), (float) kfobj.getDouble("value"));
        }
        List<PropertyValuesHolder> pvh = new ArrayList<>();
        // Both axes share one keyframe array, so scaling is always uniform in X and Y.
        PropertyValuesHolder pvScaleX = PropertyValuesHolder.ofKeyframe("scaleX", frames);
        PropertyValuesHolder pvScaleY = PropertyValuesHolder.ofKeyframe("scaleY", frames);
        pvh.add(pvScaleX);
        pvh.add(pvScaleY);
        float pivotX = (float) obj.optDouble("pivotX", 0);
        if (pivotX != 0) {
            PropertyValuesHolder pvScalePivotX = PropertyValuesHolder.ofFloat("pivotX", pivotX);
            pvh.add(pvScalePivotX);
        }
        float pivotY = (float) obj.optDouble("pivotY", 0);
        if (pivotY != 0) {
            PropertyValuesHolder pvScalePivotY = PropertyValuesHolder.ofFloat("pivotY", pivotY);
            pvh.add(pvScalePivotY);
        }
        PropertyValuesHolder[] pvqs = new PropertyValuesHolder[pvh.size()];
        for (int j = 0; j < pvh.size(); j++) {
            pvqs[j] = pvh.get(j);
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvqs);
        animator.setStartDelay(obj.getInt("startTime"));
        animator.setRepeatCount(obj.optInt("repeatCount", 0));
        animator.setDuration(obj.getInt("duration"));
        return animator;
    }

    @NonNull
    private static ObjectAnimator createTranslationAnimator(Context context, Object view, JSONObject obj) throws JSONException {
        // X is added before Y; an axis with an empty keyframe array adds no holder.
        List<PropertyValuesHolder> keyframesHolders = new ArrayList<>();
        // Both "keyframesX" and "keyframesY" keys are required even when one axis is unused, as
        // getJSONArray throws on a missing key.
        JSONArray keyframesX = obj.getJSONArray("keyframesX");
        if (keyframesX.length() > 0) {
            Keyframe[] framesX = new Keyframe[keyframesX.length()];
            for (int j = 0; j < keyframesX.length(); j++) {
                JSONObject kfobj = keyframesX.getJSONObject(j);
                // Each value is read as an int dp and converted, e.g. value 30 at density 2.0
                // gives (30 / 3 * 2) + 0.5 = 20.5, truncated to 20 px.
                framesX[j] = Keyframe.ofFloat((float) kfobj.getDouble("fraction"), DensityUtils.dpToPx(context, kfobj.getInt("value")));
            }
            PropertyValuesHolder translationFX = PropertyValuesHolder.ofKeyframe("translationX", framesX);
            keyframesHolders.add(translationFX);
        }

        JSONArray keyframesY = obj.getJSONArray("keyframesY");
        if (keyframesY.length() > 0) {
            Keyframe[] framesY = new Keyframe[keyframesY.length()];
            for (int j = 0; j < keyframesY.length(); j++) {
                JSONObject kfobj = keyframesY.getJSONObject(j);
                framesY[j] = Keyframe.ofFloat((float) kfobj.getDouble("fraction"), DensityUtils.dpToPx(context, kfobj.getInt("value")));
            }

            PropertyValuesHolder translationFY = PropertyValuesHolder.ofKeyframe("translationY", framesY);
            keyframesHolders.add(translationFY);
        }

        // When both axes are empty the animator is given no properties to change.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, keyframesHolders.toArray(new PropertyValuesHolder[0]));
        animator.setStartDelay(obj.getInt("startTime"));
        animator.setRepeatCount(obj.optInt("repeatCount", 0));
        animator.setDuration(obj.getInt("duration"));
        return animator;
    }
}
