/*
 * Process-wide singleton that keeps a shared list of Activity objects and asks the system
 * ActivityManager which task is in front and which component sits on top of it.
 */
package com.gj.basemodule.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

public class ActivityStack {

    /**
     * getActivities returns this same list rather than a copy, so callers add and remove entries
     * on it directly.
     */
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * reference to a half-built instance.
     */
    private static volatile ActivityStack instance;

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    @Nullable
    public ActivityManager.RunningTaskInfo getRunningTaskInfo() {
        ActivityManager am = (ActivityManager) ToastUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return null;

        // Asking for at most one task yields only the front task; the next line takes it as the
        // first entry.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);

        return list.get(0);
    }

    @Nullable
    public ComponentName getTopActivity() {

        ActivityManager.RunningTaskInfo info = getRunningTaskInfo();
        if (info == null) return null;

        // This is a ComponentName (package plus class) for the top activity, not an Activity
        // instance.
        return info.topActivity;
    }

    @NonNull
    public List<Activity> getActivities() {
        return activities;
    }


}
