/*
 * Unchecked exception offering the four standard RuntimeException constructors, so callers can
 * throw it without declaring it.
 */
package com.lormedex.calridex.common.Exception;

public class LiveException extends RuntimeException {

    public LiveException() {
    }

    public LiveException(String message) {
        super(message);
    }

    public LiveException(String message, Throwable cause) {
        super(message, cause);
    }

    public LiveException(Throwable cause) {
        super(cause);
    }
}
