package com.lormedex.calridex.app;

import android.app.Application;

import androidx.annotation.NonNull;

import com.lormedex.calridex.CalridexApp;

public final class AppInitializer {

    /**
     * Hands the application to the live module's static holder, whose context fields the module reads.
     */
    public static void init(@NonNull Application app) {
        CalridexApp.init(app);
    }

}
