/*
 * Helpers that fetch a URL into a local file, reusing an existing file when it is already present.
 * The context variant places files under an app download directory, named after the last path
 * segment of the URL, and can check the content's MD5 both before and after downloading. Results
 * are wrapped in DownloadResult or DownloadProgress.
 */
package tv.zenlemex.core.util;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.util.download.DownloadProgress;

/**
 * 下载文件到本地；目标文件已存在（且 md5 相符）时直接使用
 */
public class DownloadUtils {

    /**
     * 下载结果
     */
    public static class DownloadResult {
        public final File file;

        public DownloadResult(File file) {
            this.file = file;
        }
    }

    public static File getDownloadDir(Context context, String name) {
        return FileUtils.getAppDir(context, "download" + File.separator + name);
    }

    /**
     * @return url 路径的最后一段
     */
    public static String fileNameOf(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * @return 文件存在，且 md5 为空或与文件相符
     */
    public static boolean isDownloaded(File file, String md5) {
        // An empty md5 accepts any existing file. Otherwise the hex digest must match, ignoring
        // case. If md5Of fails and returns null, the file counts as not downloaded.
        return file.isFile() && (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(md5Of(file)));
    }

    private static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, for a 32-character string.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 下载 url 到 localPath，文件已存在时不再下载
     */
    public static Observable<DownloadResult> download(String localPath, String url) {
        File file = new File(localPath);
        // Any existing file is reused without a content check.
        if (file.isFile()) {
            return Observable.just(new DownloadResult(file));
        }
        return HttpClient.getInstance().download(url, file).map(DownloadResult::new);
    }

    /**
     * 下载到 getDownloadDir(context, dir) 下；checkMd5 为 true 时下载后的文件与 md5 不符即失败
     */
    public static Observable<DownloadResult> download(Context context, String dir, String url, String md5, boolean checkMd5) {
        // Files from different URLs that share a last path segment map to the same local file.
        File file = new File(getDownloadDir(context, dir), fileNameOf(url));
        if (isDownloaded(file, md5)) {
            return Observable.just(new DownloadResult(file));
        }
        return HttpClient.getInstance().download(url, file).map(downloaded -> {
            // With checkMd5 false, the downloaded file is accepted without a check, even when md5
            // is given. With checkMd5 true and an empty md5, any download passes.
            if (checkMd5 && !isDownloaded(downloaded, md5)) {
                // The mismatching file is deleted before failing, so the next call downloads it
                // again instead of reusing it.
                downloaded.delete();
                throw new IOException("md5 mismatch: " + url);
            }
            return new DownloadResult(downloaded);
        });
    }

    /**
     * 同 {@link #download(Context, String, String, String, boolean)}，发出目标文件与下载完成的状态
     */
    public static Observable<DownloadProgress> downloadWithProgress(Context context, String dir, String url, String md5, boolean checkMd5) {
        // Emits one completed progress, with the flag set to true, for the final file; there are
        // no intermediate updates.
        return download(context, dir, url, md5, checkMd5).map(result -> new DownloadProgress(result.file, true));
    }
}
