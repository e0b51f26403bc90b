/*
 * Resolves the app's storage folders on external storage, falling back to internal storage, and
 * creates each one on demand through mkdirs. It also copies, deletes, hashes and reads files. Most
 * methods report failure as false or null instead of throwing. Many public methods are aliases
 * that forward to one implementation, so behavior changes belong in deleteFile(File),
 * copyFile(File, File, boolean) and getAppDir.
 */
package tv.zenlemex.core.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 目录与文件操作
 */
public class FileUtils {

    /**
     * The result of File.mkdirs is ignored and the same File is always returned. Callers that need
     * to know whether the folder exists must check it themselves, as createDir does with
     * isDirectory.
     */
    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * @return 应用外置目录（不可用时为内部数据目录）下的子目录
     */
    public static File getAppDir(Context context, String name) {
        File external = context.getExternalFilesDir(null);
        // getExternalFilesDir(null) is the app's "files" folder on external storage, so its parent
        // is the app's own external folder. Without external storage, the parent of the internal
        // files folder is used instead.
        File root = external != null ? external.getParentFile() : context.getFilesDir().getParentFile();
        return mkdirs(new File(root, name));
    }

    /**
     * @return 外置存储根目录下的子目录
     */
    public static File getDir(String name) {
        return mkdirs(new File(Environment.getExternalStorageDirectory(), name));
    }

    public static String getDir(Context context, String name) {
        // Unlike getDirPath, this string ends with a separator, so callers can append a file name
        // directly.
        return getAppDir(context, name).getAbsolutePath() + File.separator;
    }

    public static String getStoragePath(Context context, String name) {
        return getDir(context, name);
    }

    public static File getCacheDir(Context context) {
        File external = context.getExternalCacheDir();
        // Falls back to the internal cache when external storage is unavailable, so the returned
        // folder can move between calls.
        return mkdirs(external != null ? external : context.getCacheDir());
    }

    public static String getCacheDirPath(Context context) {
        return getCacheDir(context).getAbsolutePath();
    }

    /** A named folder inside the cache folder, made if missing. */
    public static File getCacheDir(Context context, String name) {
        return mkdirs(new File(getCacheDir(context), name));
    }

    public static String getCacheDirPath(Context context, String name) {
        return getCacheDir(context, name).getAbsolutePath();
    }

    public static File getHttpCacheDir(Context context) {
        return mkdirs(new File(getCacheDir(context), "http"));
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean createDir(String path) {
        return mkdirs(new File(path)).isDirectory();
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles returns null for a plain file, which is the case that ends the recursion.
        // Children go first because File.delete refuses a folder that is not empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Only the top-level delete result is returned. A child that fails to delete makes this
        // false, because the folder stays non-empty.
        return file.delete();
    }

    public static boolean delete(File file) {
        return deleteFile(file);
    }

    public static boolean delete(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteDir(String path) {
        return delete(path);
    }

    public static boolean copyFile(File src, File dest, boolean overwrite) {
        // A null or missing src, or a src that is a folder, returns false. An existing dest is
        // left alone unless overwrite is true. dest itself must not be null.
        if (src == null || !src.isFile() || (dest.exists() && !overwrite)) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null) {
            mkdirs(parent);
        }
        // FileOutputStream truncates dest before copying. If an IOException happens partway
        // through, the method returns false and dest may be left partly written.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFile(String src, String dest, boolean overwrite) {
        return copyFile(new File(src), new File(dest), overwrite);
    }

    public static boolean copyFile(String src, String dest) {
        // Never overwrites; an existing dest makes this return false.
        return copyFile(src, dest, false);
    }

    /**
     * @return 文件内容的 SHA-256（小写十六进制），读取失败时为 null
     */
    public static String getFileHash(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // The file is read in 8 KB chunks, so large files are hashed without being loaded
                // whole. The hex result is 64 characters.
                digest.update(buffer, 0, len);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return 应用目录（{@link #getAppDir} 的根）的路径，不带末尾分隔符
     */
    public static String getRootPath(Context context) {
        return getAppDir(context, "").getAbsolutePath();
    }

    /**
     * @return 应用目录下子目录的路径，不带末尾分隔符
     */
    public static String getDirPath(Context context, String name) {
        return getAppDir(context, name).getAbsolutePath();
    }

    public static boolean isFileExist(String path) {
        return isFileExists(path);
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    /**
     * @return 路径的最后一段（文件名）
     */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * 把流写到 dir 下的 name 文件（目录不存在时创建），并关闭流
     */
    public static boolean writeFile(String dir, String name, InputStream in) {
        // The folder is created first so FileOutputStream can open the file. An existing file with
        // the same name is overwritten.
        File file = new File(mkdirs(new File(dir)), name);
        // Assigning in to a resource variable makes try-with-resources close the caller's stream
        // too, on success and on failure alike.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @return 文件的 UTF-8 文本，读取失败时为 null
     */
    public static String readFileToString(File file) {
        try (InputStream in = new FileInputStream(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Bytes are collected first and decoded once, so a multi-byte UTF-8 character split
            // across two buffers still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
