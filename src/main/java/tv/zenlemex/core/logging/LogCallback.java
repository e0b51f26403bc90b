/*
 * Receives log events at five levels, each with a condition, message text and a persist flag, and
 * can be switched into debug mode.
 */
package tv.zenlemex.core.logging;

/**
 * 日志事件的回调
 */
public interface LogCallback {

    void info(String condition, String text, boolean persist);

    void warn(String condition, String text, boolean persist);

    void error(String condition, String text, boolean persist);

    void debug(String condition, String text, boolean persist);

    void verbose(String condition, String text, boolean persist);

    void setDebug(boolean debug);
}
