/*
 * Single shared instance; init passes LocalConfig the application context instead of the given
 * one, so no activity is held.
 */
package com.gj.rong.config;

import android.content.Context;

/**
 * Main-process IM settings: gives the IM's local settings (LocalConfig) the application context.
 */
public class RongConfig {
    private static final RongConfig instance = new RongConfig();

    public static RongConfig getInstance() {
        return instance;
    }

    public void init(Context context) {
        LocalConfig.getInstance().setContext(context.getApplicationContext());
    }
}
