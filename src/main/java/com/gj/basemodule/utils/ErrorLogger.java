/*
 * Turns a throwable and its causes into one text with Log.getStackTraceString and passes it to
 * Logger.error under the tag.
 */
package com.gj.basemodule.utils;

import android.util.Log;

import tv.zenlemex.core.log.Logger;

/**
 * Writes a caught exception, with its stack, to the app's error log.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void logException(String tag, Throwable e) {
        Logger.error(tag, Log.getStackTraceString(e), true);
    }
}
