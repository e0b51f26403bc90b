/*
 * Static forwarders to Logger. log and print both go to Logger.log, which writes at debug level,
 * and only the log, debug and info overloads that take persist can write to the log file.
 */
package tv.zenlemex.core.log;

/**
 * 带 tag 的日志输出，经 {@link Logger} 写出
 */
public class LogUtils {

    public static void log(String tag, String msg) { Logger.log(tag, msg); }
    public static void log(String tag, String msg, boolean persist) { Logger.log(tag, msg, persist); }
    public static void print(String tag, String msg) { Logger.log(tag, msg); }
    public static void d(String tag, String msg) { Logger.d(tag, msg); }
    public static void i(String tag, String msg) { Logger.i(tag, msg); }
    public static void verbose(String tag, String msg) { Logger.verbose(tag, msg); }
    public static void debug(String tag, String msg) { Logger.debug(tag, msg); }
    public static void debug(String tag, String msg, boolean persist) { Logger.debug(tag, msg, persist); }
    public static void info(String tag, String msg) { Logger.info(tag, msg); }
    public static void info(String tag, String msg, boolean persist) { Logger.info(tag, msg, persist); }
    public static void warn(String tag, String msg) { Logger.warn(tag, msg); }
    public static void error(String tag, String msg) { Logger.error(tag, msg); }
    /**
     * The tag is passed as Logger.error's message, so logcat shows it under Logger's default tag,
     * followed by the stack trace.
     */
    public static void e(String tag, Throwable t) { Logger.error(t, tag); }
}
