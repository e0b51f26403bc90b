/*
 * Writes every message to logcat and, when persist is true, also appends a formatted line to a
 * file for the current day in the app's log directory. The many overloads fold into five levels
 * that all end in print; only the persist variants and logError write to disk. File writes run on
 * one background thread, so callers never wait on disk and lines keep the order in which they were
 * submitted. setUserId stamps every later file line with the current user, and tag returns a
 * Printer bound to one tag.
 */
package tv.zenlemex.core.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.zenlemex.core.util.FileUtils;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 日志：输出到 logcat，persist 为 true 时同时追加到应用目录 log/ 下当天的日志文件（由 LogUploader 打包上传）
 */
public class Logger {

    private static final String DEFAULT_TAG = "Logger";
    /**
     * A single thread, so appends to the same file never interleave and land in call order.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();
    /**
     * volatile because it may be set on one thread and read by whichever thread logs next.
     */
    private static volatile String sUserId = "";

    public static void setUserId(Object userId) {
        // A null id becomes empty, so file lines then show empty brackets.
        sUserId = userId == null ? "" : String.valueOf(userId);
    }

    public static Printer tag(String tag) {
        return new Printer(tag);
    }

    private static void print(int priority, String tag, String msg, boolean persist) {
        // A null message prints as "null", and a null tag falls back to DEFAULT_TAG for logcat.
        String text = msg == null ? "null" : msg;
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, text);
        if (persist) {
            writeToFile(priority, tag, text);
        }
    }

    private static void writeToFile(int priority, String tag, String msg) {
        final Context context = ToastUtils.getContext();
        // Without a context there is no app directory, so the line goes to logcat only.
        if (context == null) {
            return;
        }
        final Date now = new Date();
        final String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)
                + " " + "VDIWEA".charAt(Math.max(0, priority - Log.VERBOSE))
                + "/" + tag + " [" + sUserId + "] " + msg + "\n";
        // The line's time and the file name come from the same instant, so a line written near
        // midnight lands in the day its timestamp shows.
        final String name = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log";
        WRITER.execute(() -> {
            File dir = FileUtils.getAppDir(context, "log");
            // Passing true opens the day's file in append mode and creates it on first use; an
            // IOException is only reported to logcat.
            try (FileWriter writer = new FileWriter(new File(dir, name), true)) {
                writer.write(line);
            } catch (IOException e) {
                Log.w(DEFAULT_TAG, "write log failed", e);
            }
        });
    }

    // verbose
    public static void verbose(String msg) { print(Log.VERBOSE, DEFAULT_TAG, msg, false); }
    public static void verbose(String tag, String msg) { print(Log.VERBOSE, tag, msg, false); }
    public static void verbose(String tag, String msg, boolean persist) { print(Log.VERBOSE, tag, msg, persist); }
    public static void v(String msg) { verbose(msg); }
    public static void v(String tag, String msg) { verbose(tag, msg); }
    public static void v(String tag, String msg, boolean persist) { verbose(tag, msg, persist); }

    // debug
    public static void debug(String msg) { print(Log.DEBUG, DEFAULT_TAG, msg, false); }
    public static void debug(String tag, String msg) { print(Log.DEBUG, tag, msg, false); }
    public static void debug(String tag, String msg, boolean persist) { print(Log.DEBUG, tag, msg, persist); }
    public static void d(String msg) { debug(msg); }
    public static void d(String tag, String msg) { debug(tag, msg); }
    public static void d(String tag, String msg, boolean persist) { debug(tag, msg, persist); }
    public static void log(String msg) { debug(msg); }
    public static void log(Object msg) { debug(String.valueOf(msg)); }
    public static void log(String tag, String msg) { debug(tag, msg); }
    public static void log(String tag, String msg, boolean persist) { debug(tag, msg, persist); }

    // info
    public static void info(String msg) { print(Log.INFO, DEFAULT_TAG, msg, false); }
    public static void info(String tag, String msg) { print(Log.INFO, tag, msg, false); }
    public static void info(String tag, String msg, boolean persist) { print(Log.INFO, tag, msg, persist); }
    public static void i(String msg) { info(msg); }
    public static void i(String tag, String msg) { info(tag, msg); }
    public static void i(String tag, String msg, boolean persist) { info(tag, msg, persist); }

    // warn
    public static void warn(String msg) { print(Log.WARN, DEFAULT_TAG, msg, false); }
    public static void warn(String tag, String msg) { print(Log.WARN, tag, msg, false); }
    public static void warn(String tag, String msg, boolean persist) { print(Log.WARN, tag, msg, persist); }
    public static void w(String msg) { warn(msg); }
    public static void w(String tag, String msg) { warn(tag, msg); }
    public static void w(String tag, String msg, boolean persist) { warn(tag, msg, persist); }
    public static void warning(String tag, String msg) { warn(tag, msg); }
    public static void warning(String tag, String msg, boolean persist) { warn(tag, msg, persist); }

    // error
    public static void error(String msg) { print(Log.ERROR, DEFAULT_TAG, msg, false); }
    public static void error(String tag, String msg) { print(Log.ERROR, tag, msg, false); }
    public static void error(String tag, String msg, boolean persist) { print(Log.ERROR, tag, msg, persist); }
    /**
     * Appends the stack trace to the message under DEFAULT_TAG; this output is never persisted.
     */
    public static void error(Throwable t, String msg) { print(Log.ERROR, DEFAULT_TAG, msg + "\n" + Log.getStackTraceString(t), false); }
    public static void e(String msg) { error(msg); }
    public static void e(String tag, String msg) { error(tag, msg); }
    public static void e(String tag, String msg, boolean persist) { error(tag, msg, persist); }
    public static void e(Throwable t, String msg) { error(t, msg); }
    /**
     * The one shortcut that always persists, at error level.
     */
    public static void logError(String tag, String msg) { error(tag, msg, true); }

    /**
     * {@link #tag(String)} 得到的带固定 tag 的输出
     */
    public static class Printer {
        /**
         * Holds a fixed tag and forwards each call with it to the matching static method; only
         * debug with persist set to true writes to the file.
         */
        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        public void log(String msg) { Logger.log(tag, msg); }
        public void debug(String msg) { Logger.debug(tag, msg); }
        public void debug(String msg, boolean persist) { Logger.debug(tag, msg, persist); }
        public void info(String msg) { Logger.info(tag, msg); }
        public void warn(String msg) { Logger.warn(tag, msg); }
        public void error(String msg) { Logger.error(tag, msg); }
    }
}
