/*
 * Holds a lazily created process-wide settings object backed by SharedPreferences, currently a
 * single flag for the video red dot. Preferences load inside getInstance once setContext has
 * supplied a context. Before that, the flag keeps Java's default of false.
 */
package com.gj.rong.config;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalConfig {
    private static volatile LocalConfig instance = null;

    public static final String PREFS_NAME = "RongLocalConfig";

    private Context context;

    private boolean initialized = false;

    /* 是否显示视频小红点 */
    public boolean showVideoRedPoint;

    private LocalConfig() {

    }

    public static LocalConfig getInstance() {
        if (instance == null) {
            synchronized (LocalConfig.class) {
                if (instance == null) {
                    instance = new LocalConfig();
                }
            }
        }

        if (instance.context != null && !instance.initialized) {
            instance.loadConfig();
        }

        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private void loadConfig() {
        SharedPreferences preference = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // An unset key reads as true, so the dot shows until false is stored.
        showVideoRedPoint = preference.getBoolean("isShowVideoRedPoint", true);
    }

    /**
     * setContext must be called first, because the preferences are opened through context. apply
     * writes to disk asynchronously.
     */
    public void setShowVideoRedPoint(boolean isShow) {
        this.showVideoRedPoint = isShow;

        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean("isShowVideoRedPoint", isShow);
        prefsEditor.apply();
    }
}
