/*
 * Picks the absolute folder path for the app's own files, preferring external app storage.
 */
package com.gj.basemodule.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's own storage folder: the external files folder, or the internal one when there is no
 * external storage.
 */
public final class PathUtils {
    private PathUtils() {
    }

    public static String getStoragePath(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and getFilesDir is
        // then used instead.
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
