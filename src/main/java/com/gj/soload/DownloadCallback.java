/*
 * Callbacks for a download's progress, saved target path, or failure.
 */
package com.gj.soload;

public interface DownloadCallback {

    void onProgress(long current, long max);

    void onSuccess(String target);

    void onFailure(Throwable e, String url, int retryCount);
}
