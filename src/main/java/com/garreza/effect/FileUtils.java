/*
 * Static helpers that create and delete files and folders, and that choose the cache root used by
 * EffectRepository. getCachePath picks the app folder on external storage when it is mounted,
 * otherwise the internal cache. Deletion works depth-first so that each folder is emptied before
 * it is removed.
 */
package com.garreza.effect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 文件操作工具类
 */
@SuppressLint("NewApi")
public class FileUtils {

    public static final int SIZE_SMALL = 256;
    public static final int SIZE_LARGE = 320;

    private static final String TAG = "FileUtils";

    private static final long KB = 1024L;
    private static final long MB = 1024L * 1024L;
    private static final long GB = 1024L * 1024L * 1024L;

    private static final int CACHE_TIMEOUT_MS = 10 * 60 * 1000;
    private static final int TIMEOUT_MS = 5000;
    private static final long MAX_CACHE_SIZE = 30 * MB;
    private static final int BUFFER_SIZE = (int) KB;

    /**
     * Ignores the result of createNewFile, so it also returns a file that already existed. It
     * throws if the parent folder is missing.
     */
    public static File createFile(String fileName) throws IOException {
        File file = new File(fileName);
        file.createNewFile();
        return file;
    }

    /**
     * Creates only the last path level, unlike makeDirs.
     */
    public static File createDir(String dirName) {
        File dir = new File(dirName);
        dir.mkdir();
        return dir;
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    public static void makeDirs(String fileName) {
        File desDir = new File(fileName);
        if (!desDir.exists())
            desDir.mkdirs();
    }

    /**
     * A null path does nothing, and any exception is logged instead of thrown.
     */
    public static void deleteQuietly(String path) {
        if (path == null)
            return;
        try {
            File file = new File(path);
            deleteFile(file);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public static void deleteFile(File file) {
        if (file == null || !file.exists())
            return;

        if (file.isDirectory())
            deleteDirectory(file);
        else
            file.delete();
    }

    /**
     * Deletes files, recurses into subfolders, then removes the folder itself. Failed deletes are
     * ignored, so the last delete quietly fails if anything is left. If listFiles returns null,
     * nothing is deleted.
     */
    public static void deleteDirectory(File directoryToBeDeleted) {
        if (directoryToBeDeleted == null || !directoryToBeDeleted.exists()
                || !directoryToBeDeleted.isDirectory())
            return;

        File[] allContents = directoryToBeDeleted.listFiles();
        if (allContents == null)
            return;
        for (File file : allContents) {
            if (file.isFile())
                file.delete();
            else
                deleteDirectory(file);
        }

        directoryToBeDeleted.delete();
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds "<external root>/Android/data/<package>" from strings and does not create it.
     */
    public static String getExternalCachePath(Context context) {
        final String kCacheDir = "/Android/data/"
                + context.getPackageName();
        File fileDir = Environment.getExternalStorageDirectory();
        return fileDir.getPath() + kCacheDir;
    }

    /**
     * Example: when storage is mounted, "faceu" gives "<external
     * root>/Android/data/<package>/faceu".
     */
    public static String getCachePath(Context context, String child) {
        String cachePath = isExternalStorageMounted() ? getExternalCachePath(context)
                : context.getCacheDir().getPath();

        return cachePath + File.separator + child;
    }

    /**
     * Returns true when the file already exists. Otherwise it creates any missing parent folders
     * and returns the result of createNewFile.
     */
    public static boolean createFileIfAbsent(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                return file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

}
