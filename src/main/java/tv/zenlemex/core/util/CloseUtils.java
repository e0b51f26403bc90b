/*
 * Closes a Closeable, ignoring null and any exception thrown.
 */
package tv.zenlemex.core.util;

import java.io.Closeable;

/**
 * 关闭流，忽略异常
 */
public class CloseUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
