/*
 * Path helpers for effect files: getCacheDir makes a named folder under the app cache and returns
 * its path, ensureDir creates a file's parent folders, and clearFile deletes a file quietly.
 */
package com.gj.effect.util;

import android.content.Context;

import java.io.File;

/**
 * 特效文件的目录与清理
 */
public class EffectFileUtils {

    /**
     * @return 应用缓存目录（外置优先）下的子目录路径
     */
    public static String getCacheDir(Context context, String name) {
        // The external cache is null when shared storage is not available, so the internal cache
        // is used then.
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(root, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 确保文件所在目录存在
     */
    public static void ensureDir(String filePath) {
        File parent = new File(filePath).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    /**
     * 删除已有的文件
     */
    public static void clearFile(String filePath) {
        FileUtils.deleteQuietly(filePath);
    }
}
