/*
 * IOException type used for failures that are not IO errors.
 */
package tv.zenlemex.core.network.exception;

import java.io.IOException;

/**
 * 拦截器中出现的非 IO 异常
 */
public class InvalidException extends IOException {

    public InvalidException(String message) {
        super(message);
    }
}
