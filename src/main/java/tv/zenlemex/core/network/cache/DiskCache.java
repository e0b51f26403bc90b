/*
 * Stores cached response strings in a DiskLruCache with one value per entry, under keys hashed by
 * FileNameUtils.hash. Each entry written by put is text with three lines: the save time in epoch
 * seconds, a hash of the content, then the content. get deletes and rejects entries that are older
 * than the requested age or whose content hash no longer matches, and any read failure also
 * deletes the entry. If opening the cache fails, put does nothing and get returns null.
 */
package tv.zenlemex.core.network.cache;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import tv.zenlemex.core.util.FileNameUtils;
import tv.zenlemex.core.util.FileUtils;

/**
 * description: cache目录
 * <p>
 * 存储用的key由原key经
 * {@link FileNameUtils#hash(String)} 生成
 * <p>
 * {@link #put(String, String)}的方法中有写入数据格式
 */
public class DiskCache implements CacheStore {

    /**
     * Default size limit of 20 MiB, used by the single-argument constructor.
     */
    public static final int MAX_SIZE = 20 * 1024 * 1024;

    /**
     * Disk Cache Util
     */
    private DiskLruCache cache;

    public DiskCache(Context context, File cacheDir, int maxSize) {
        try {
            // The app's versionCode serves as the cache version, so DiskLruCache discards all
            // entries after an app update. A valueCount of 1 gives each entry a single file at
            // index 0.
            cache = DiskLruCache.open(
                    cacheDir,
                    context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionCode,
                    1,
                    maxSize
            );
        } catch (Exception ignored) {
        }
    }

    public DiskCache(Context context) {
        this(context, FileUtils.getCacheDir(context),
                MAX_SIZE);
    }

    /**
     * 写入格式：时间，hash(content)，content
     *
     * @param key     注意，key在这里已经是被处理过的，
     *                比如urlWithParams + bodyInString，作为一个合理的key
     * @param content 应该存放的内容，是一个JSONString会比较好
     */
    @Override
    public void put(String key, String content) {
        if (cache == null)
            return;
        // put and get hash the raw key the same way, so both reach the same entry.
        key = FileNameUtils.hash(key);
        DiskLruCache.Editor editor = null;
        try {
            // edit returns null while another edit of this entry is in progress, and the write is
            // then skipped.
            editor = cache.edit(key);
            if (editor == null)
                return;
            OutputStream stream = editor.newOutputStream(0);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
            // 日期
            writer.write(System.currentTimeMillis() / 1000 + "");
            writer.newLine();
            // hash
            writer.write(FileNameUtils.hash(content));
            writer.newLine();
            // content
            writer.write(content);
            // Closing the writer pushes its buffered text into the entry stream before commit
            // makes the entry visible.
            writer.close();
            editor.commit();
        } catch (IOException e) {
            if (editor != null) {
                try {
                    // abort discards the partial write and keeps any value committed earlier.
                    editor.abort();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            try {
                // The journal is flushed whether or not the write succeeded.
                cache.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String get(String key, long maxAgeInSeconds) {
        if (cache == null)
            return null;
        key = FileNameUtils.hash(key);
        // A missing entry gives a null snapshot, so getInputStream throws, and the catch path
        // removes the key and returns null.
        try (DiskLruCache.Snapshot snapshot = cache.get(key)) {
            InputStream inputStream = snapshot.getInputStream(0);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            //日期
            String line = reader.readLine();
            long savedAtSeconds = Long.parseLong(line);
            long currentDate = System.currentTimeMillis() / 1000;
            // For example, an entry saved at 1000 and read at 1060 with maxAge 60 gives 60 >= 60,
            // so it counts as expired and is removed.
            if (currentDate - savedAtSeconds >= maxAgeInSeconds) {
                cache.remove(key);
                return null;
            }
            //hash
            String supposeHash = reader.readLine();
            //body
            StringBuilder buffer = new StringBuilder();
            // readLine strips line breaks, so each line is re-joined with a newline and the
            // trailing one is dropped, which rebuilds the content that put wrote.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }
            buffer.deleteCharAt(buffer.length() - 1);
            String body = buffer.toString();
            String actualHash = FileNameUtils.hash(body);
            // A mismatch means the stored body differs from what was written, so the entry is
            // dropped.
            if (!supposeHash.equals(actualHash)) {
                cache.remove(key);
                return null;
            }
            return body;
        } catch (Exception e) {
            try {
                cache.remove(key);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }
}
