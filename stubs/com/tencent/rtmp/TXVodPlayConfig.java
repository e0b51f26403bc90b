// Stand-in for Tencent LiteAV (com.tencent.rtmp), an outside media SDK no registry here serves: player cache settings.
package com.tencent.rtmp;

public class TXVodPlayConfig {
    private String cacheFolderPath;
    private int maxCacheItems;

    public String getCacheFolderPath() {
        return cacheFolderPath;
    }

    public void setCacheFolderPath(String path) {
        cacheFolderPath = path;
    }

    public int getMaxCacheItems() {
        return maxCacheItems;
    }

    public void setMaxCacheItems(int count) {
        maxCacheItems = count;
    }
}
