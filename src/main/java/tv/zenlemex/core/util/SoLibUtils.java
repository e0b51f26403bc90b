/*
 * Downloads a native library into the "so" download folder, checked against the given md5, and
 * loads it once the download succeeds.
 */
package tv.zenlemex.core.util;

import android.content.Context;

import java.io.File;

import tv.zenlemex.core.log.Logger;

/**
 * 服务器配置的 so 库：下载到 download/so 目录（md5 校验）后加载
 */
public class SoLibUtils {

    private static final String TAG = "SoLibUtils";
    static final String SO_DIR = "so";

    public static void loadSoLib(Context context, String url, String md5) {
        // The subscription is not kept, so it cannot be cancelled. A failure is only logged and
        // never reaches the caller.
        DownloadUtils.download(context, SO_DIR, url, md5, true)
                .subscribe(result -> load(result.file),
                        e -> Logger.error(TAG, "so download failed: " + url + " " + e.getMessage()));
    }

    static void load(File file) {
        // System.load needs an absolute path, which is why the file's absolute path is passed.
        System.load(file.getAbsolutePath());
    }
}
