/*
 * Static helpers for creating files and directories, checking paths, deleting files or whole
 * trees, and choosing a cache path on external storage or the app cache directory. Deletion goes
 * from deleteQuietly to delete to deleteDirectory, which recurses depth first so that each
 * directory is emptied before its own delete is tried. Most create and delete calls ignore the
 * boolean results of the java.io.File methods, so callers must check the file system themselves.
 */
package com.gj.effect.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

@SuppressLint("NewApi")
public class FileUtils {
    public static final int MAX_SIZE_SMALL = 256;
    public static final int MAX_SIZE_LARGE = 320;
    private static final String TAG = "FileUtils";
    private static final long KB = 1024;
    private static final long MB = KB * KB;
    private static final long GB = KB * MB;
    private static final int EXPIRE_TIME_MS = 10 * 60 * 1000; // 10 minutes
    private static final int TIMEOUT_MS = 5 * 1000; // 5 seconds
    private static final long MAX_CACHE_SIZE = 30 * MB;
    private static final int BUFFER_SIZE = 1024;

    /**
     * 创建文件，如果文件已经存在则不做处理
     */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        // createNewFile returns false for an existing file and that result is dropped, so an
        // existing file is returned unchanged.
        file.createNewFile();
        return file;
    }

    /**
     * 创建目录，如果目录的上级目录没有创建，则内部不会创建上级，
     * 从而返回创建失败
     */
    public static File createDir(String path) {
        File file = new File(path);
        // The File is returned whether or not mkdir succeeded, so callers must check isDirectory.
        file.mkdir();
        return file;
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static void mkdirsIfAbsent(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates missing parents, but a failure is not reported.
            file.mkdirs();
        }
    }

    /**
     * 删除文件或文件夹
     *
     * @param path 文件或文件夹路径
     */
    public static void deleteQuietly(String path) {
        if (path == null) {
            return;
        }

        try {
            delete(new File(path));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        // Directories must be emptied first because File.delete fails on a directory that still
        // has entries.
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else {
            file.delete();
        }
    }

    public static void deleteDirectory(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }

        File[] list = dir.listFiles();
        // listFiles returns null on an I/O or permission error, and the directory is then left in
        // place.
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.isFile()) {
                f.delete();
            } else {
                deleteDirectory(f);
            }
        }
        // The result is ignored, so if any child could not be removed the directory silently
        // stays.
        dir.delete();
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public static String getExternalAppDir(Context context) {
        String path = "/Android/data/" + context.getPackageName();
        // Builds "<external root>/Android/data/<package>" without creating it.
        return Environment.getExternalStorageDirectory().getPath() + path;
    }

    public static String getCacheFilePath(Context context, String fileName) {
        // The external app directory is used when storage is mounted, otherwise the internal cache
        // directory.
        String dir = isExternalStorageMounted() ? getExternalAppDir(context) : context
                .getCacheDir().getPath();
        return dir + File.separator + fileName;
    }

    public static boolean ensureFile(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                // Parents are made first because createNewFile throws when the parent directory is
                // missing.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                return file.createNewFile();
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        // Reached both when the file already existed and after an IOException that was only
        // printed, so true does not guarantee the file exists.
        return true;
    }
}
