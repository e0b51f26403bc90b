/*
 * Static logging facade over Logger in which every method first asks isLoggingEnabled, which
 * returns false, so the tag-and-message and message-only overloads never reach Logger. Only the
 * overloads with a writeToFile flag can still forward, and only when that flag is true; they also
 * pass the flag on to Logger. The short aliases log, debug and info just route to the overloads
 * without the flag, so they are silenced by the same switch.
 */
package com.lormedex.calridex.d.util;

import tv.zenlemex.core.log.Logger;

/**
 * 日志输出类
 */
@Deprecated
public class AnalyticsLogger {
    /**
     * This one switch gates every method below; returning true here turns all of them on at once.
     */
    private static boolean isLoggingEnabled() {
        return false;
    }


    public static void logVerbose(final String tag, final String msg) {
        if (isLoggingEnabled()) {
            Logger.verbose(tag, msg);
        }
    }

    public static void logDebug(final String tag, final String msg) {
        if (isLoggingEnabled()) {
            Logger.debug(tag, msg);
        }
    }

    public static void logError(final String tag, final String msg) {
        if (isLoggingEnabled()) {
            Logger.error(tag, msg);
        }
    }

    public static void logInfo(final String tag, final String msg) {
        if (isLoggingEnabled()) {
            Logger.info(tag, msg);
        }
    }

    public static void logWarning(final String tag, final String msg) {
        if (isLoggingEnabled()) {
            Logger.warning(tag, msg);
        }
    }

    /**
     * Message-only overloads use the fixed tag "mmm" in place of a caller-supplied tag.
     */
    public static void logVerbose(final String msg) {
        if (isLoggingEnabled()) {
            Logger.verbose("mmm", msg);
        }
    }

    public static void logDebug(final String msg) {
        if (isLoggingEnabled()) {
            Logger.debug("mmm", msg);
        }
    }

    public static void logError(final String msg) {
        if (isLoggingEnabled()) {
            Logger.error("mmm", msg);
        }
    }

    public static void logInfo(final String msg) {
        if (isLoggingEnabled()) {
            Logger.info("mmm", msg);
        }
    }

    public static void logWarning(final String msg) {
        if (isLoggingEnabled()) {
            Logger.warning("mmm", msg);
        }
    }

    /**
     * Logs the message via Logger with the default tag; when writeToFile is
     * set the message is passed on even if logging is disabled.
     *
     * @param msg
     * @param writeToFile
     */
    public static void logVerbose(final String msg, final boolean writeToFile) {
        // With logging disabled this condition reduces to writeToFile, so these five overloads are
        // the only route by which a message can reach Logger.
        if (isLoggingEnabled() || writeToFile) {
            Logger.verbose("mmm", msg, writeToFile);
        }
    }

    public static void logDebug(final String msg, final boolean writeToFile) {
        if (isLoggingEnabled() || writeToFile) {
            Logger.debug("", msg, writeToFile);
        }
    }

    public static void logError(final String msg, final boolean writeToFile) {
        if (isLoggingEnabled() || writeToFile) {
            Logger.error("mmm", msg, writeToFile);
        }
    }

    public static void logInfo(final String msg, final boolean writeToFile) {
        if (isLoggingEnabled() || writeToFile) {
            Logger.info("mmm", msg, writeToFile);
        }
    }

    public static void logWarning(final String msg, final boolean writeToFile) {
        if (isLoggingEnabled() || writeToFile) {
            Logger.warning("mmm", msg, writeToFile);
        }
    }

    /**
     * Goes through logDebug, so a call here is dropped unless the switch is on; there is no way to
     * request file output through these aliases.
     */
    public static void log(final String tag, final String msg) {
        logDebug(tag, msg);
    }

    public static void log(final String msg) {
        logDebug(msg);
    }

    public static void debug(final String tag, final String msg) {
        logDebug(tag, msg);
    }

    public static void info(final String tag, final String msg) {
        logInfo(tag, msg);
    }

}
