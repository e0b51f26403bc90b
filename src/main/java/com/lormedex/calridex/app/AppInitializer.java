package com.lormedex.calridex.app;

import android.app.Application;

import androidx.annotation.NonNull;

public final class AppInitializer {

    /**
     * Empty body, so calling this at startup has no effect.
     */
    public static void init(@NonNull Application app) {
    }

}
