/*
 * Static fields give code without a context the Application. A list of weak references tracks live
 * activities without keeping them in memory. Reads of the list prune entries whose activity was
 * collected or destroyed, and the last survivor is treated as the top activity.
 */
package com.lormedex.calridex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Static holder of the live module's application state. ChatApp sets {@link #app} and the current
 * activity on every activity callback, {@link #displayMetrics} in onCreate, and the context fields
 * through {@link com.lormedex.calridex.app.AppInitializer}.
 */
public final class CalridexApp {

    public static Application app;
    public static Context appContext;
    public static Context mContext;
    public static Context sContext;
    public static Context applicationContext;
    public static DisplayMetrics displayMetrics;

    private static WeakReference<Activity> currentActivityRef;
    private static final List<WeakReference<Activity>> activityRefs = new ArrayList<>();

    private CalridexApp() {
    }

    public static void init(Application application) {
        // All five context fields get the same Application object.
        app = application;
        appContext = application;
        mContext = application;
        sContext = application;
        applicationContext = application;
    }

    /**
     * Records the current activity, and keeps it in the list of live activities until it is
     * destroyed.
     */
    public static void setActivityRef(WeakReference<Activity> ref) {
        currentActivityRef = ref;
        // A null ref still replaces the current one. The list gets a new weak reference only for a
        // live activity that is not already tracked, so repeated callbacks add it once.
        Activity activity = ref == null ? null : ref.get();
        if (activity != null && !getActivityList().contains(activity)) {
            activityRefs.add(new WeakReference<>(activity));
        }
    }

    public static WeakReference<Activity> getCurrentActivityRef() {
        // The activity behind this ref may already be gone, in which case get() returns null.
        return currentActivityRef;
    }

    public static WeakReference<Activity> currentActivityRef() {
        return currentActivityRef;
    }

    /**
     * The most recently started activity that is still alive, or null when there is none.
     */
    public static WeakReference<Activity> getTopActivityRef() {
        List<Activity> activities = getActivityList();
        // Last in the list means first added among the survivors, so an older activity recorded
        // again does not move up. Returns null when the list is empty.
        return activities.isEmpty() ? null : new WeakReference<>(activities.get(activities.size() - 1));
    }

    /**
     * Activities recorded so far that are not destroyed, oldest first.
     */
    public static List<Activity> getActivityList() {
        List<Activity> activities = new ArrayList<>();
        for (Iterator<WeakReference<Activity>> it = activityRefs.iterator(); it.hasNext(); ) {
            Activity activity = it.next().get();
            // Pruning happens only here, on each read, so the tracked list does not shrink
            // otherwise.
            if (activity == null || activity.isDestroyed()) {
                it.remove();
            } else {
                activities.add(activity);
            }
        }
        return activities;
    }

    public static List<Activity> getActivities() {
        return getActivityList();
    }
}
