/*
 * Keeps the app's open activities in one static Stack shared by every caller of getInstance().
 * push appends; remove only drops an entry; pop, finishActivitiesByName, finishAll and
 * finishOthers finish activities and drop them. Lookups and filters compare class names.
 */
package com.zenlemex.login;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity堆栈管理
 */

public class ActivityStack {
    // Activity栈实例
    private static ActivityStack INSTANCE = new ActivityStack();
    // Activity列表
    private static Stack<Activity> activities = new Stack<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /**
     * 将当前Activity压栈
     */
    public void push(Activity activity) {
        if (activity != null) {
            activities.add(activity);
        }
    }

    /**
     * 将当前Activity推出栈
     */
    public void pop() {
        // lastElement throws NoSuchElementException on an empty stack, so pop needs at least one
        // pushed activity.
        Activity activity = activities.lastElement();
        activity.finish();
        activities.remove(activity);
    }

    /**
     * 将该Activity出栈，但不关闭
     */
    public void remove(Activity activity) {
        if (activity != null) {
            // Scans from the top, so if the same activity was pushed twice only its most recent
            // entry is removed.
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i);
                if (a == activity) {
                    activities.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * 结束指定类名的所有Activity
     */
    public void finishActivitiesByName(String className) {
        if (activities == null) {
            return;
        }
        if (activities.size() > 0) {
            int i = 0;
            // The index only advances when nothing is removed, because a removal shifts the next
            // element down into slot i.
            while (i < activities.size()) {
                Object object = activities.get(i);
                if (object.getClass().getName().equals(className)) {
                    ((Activity) object).finish();
                    activities.remove(i);
                } else {
                    i++;
                }
            }
        }
    }

    /**
     * 查找该名的Activity
     */
    public Activity findActivity(Class<? extends Activity> cls) {
        // Iterates from the bottom, so with several instances of one class the oldest is returned;
        // null when none matches.
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals(cls.getName())) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 结束所有Activity
     */
    public void finishAll() {
        // Going from the top down keeps the lower indices valid while entries are removed.
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
            activities.remove(i);
        }
    }

    /**
     * 结束其他Activity
     */
    public void finishOthers(Class<? extends Activity> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            // Only exact class-name matches survive, so every instance of cls is kept and
            // subclasses of cls are finished.
            if (!activities.get(i).getClass().getName().equals(cls.getName())) {
                activities.get(i).finish();
                activities.remove(i);
            }
        }
    }

    public int size() {
        return activities.size();
    }

}
