/*
 * An observer that writes any request failure to the log under a fixed tag.
 */
package com.gj.basemodule.api;

import tv.zenlemex.core.log.LogUtils;

/**
 * Logs the failure of a request under the given tag (usually the API path).
 */
public class LoggingObserver<T> extends DefaultObserver<T> {
    private final String tag;

    public LoggingObserver(String tag) {
        this.tag = tag;
    }


    @Override
    public void onError(Throwable e) {
        // This replaces the base onError entirely, so onApiError is never reached. The log line
        // holds e.toString(), which is the exception's class name and message.
        LogUtils.error(tag, "request failed: " + e);
    }
}
