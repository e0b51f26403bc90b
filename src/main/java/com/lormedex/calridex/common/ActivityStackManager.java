/*
 * A process-wide singleton list of weak references: addActivity appends an entry, hasActivity
 * scans for a live match, and finishAll finishes every live entry and empties the list. The weak
 * references let collected activities drop out without being removed by hand, but their empty
 * entries stay in the list until finishAll runs.
 */
package com.lormedex.calridex.common;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activities handed to it, such as a live room kept behind its floating window, held weakly
 * so that they can be found again or all closed at once.
 */
public class ActivityStackManager {
    private static final ActivityStackManager instance = new ActivityStackManager();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are not checked, so adding the same activity twice makes two entries.
        activities.add(new WeakReference<>(activity));
    }

    /**
     * Whether a live, unfinished activity of exactly this class was handed in.
     */
    public boolean hasActivity(Class<?> activityClass) {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            // Compares exact classes, so a subclass does not match; activities already finishing
            // are ignored.
            if (activity != null && !activity.isFinishing() && activity.getClass() == activityClass) {
                return true;
            }
        }
        return false;
    }

    public void finishAll() {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next().get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            // Every entry is removed, including cleared ones and those that were already
            // finishing.
            iterator.remove();
        }
    }
}
