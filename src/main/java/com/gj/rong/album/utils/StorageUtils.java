/*
 * Checks whether external storage is mounted and creates a directory on it when needed.
 */
package com.gj.rong.album.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class StorageUtils {

    /**
     * 外部存储已挂载时确保目录存在，不存在则创建
     */
    public static boolean ensureDirectory(String path) throws IOException {
        if (!isExternalStorageMounted()) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            // Returns the result of mkdirs, so false can also mean storage is mounted but the
            // directory could not be made.
            return file.mkdirs();
        }
        return true;
    }

    /**
     * sd是否被挂载
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }
}
