/*
 * Keeps a single process-wide ThemeManager that holds an optional ThemeWidget; the Context passed
 * on the first call is not stored.
 */
package com.lormedex.calridex.theme;

import android.content.Context;

import com.lormedex.calridex.theme.widget.ThemeWidget;

/**
 * 主题管理器
 */

public class ThemeManager {
    private static ThemeManager instance;

    private ThemeWidget widget;

    private ThemeManager(Context context) {

    }

    /**
     * The whole check runs under the class lock, so concurrent first calls create only one
     * instance. Later calls return that instance and do not use their context.
     */
    public static ThemeManager getInstance(Context context) {
        synchronized (ThemeManager.class) {
            if (instance == null) {
                synchronized (ThemeManager.class) {
                    instance = new ThemeManager(context);
                }
            }
        }
        return instance;
    }

    public ThemeManager setWidget(ThemeWidget widget) {
        this.widget = widget;
        return this;
    }

    /**
     * When no widget has been set, each call returns a new ThemeWidget that is not kept, so
     * changes made to it are lost.
     */
    public ThemeWidget getWidget() {
        if (widget == null) {
            return new ThemeWidget();
        }
        return widget;
    }
}
