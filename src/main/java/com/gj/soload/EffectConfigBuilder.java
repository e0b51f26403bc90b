package com.gj.soload;

/**
 * so 加载时需要实现的相关方法，如 so 下载
 */
public interface EffectConfigBuilder {

    /**
     * retryCount is not used to retry here; it is passed back unchanged through onFailure.
     */
    void download(final String url, final String filePath, final DownloadCallback callback, final int retryCount);
}
