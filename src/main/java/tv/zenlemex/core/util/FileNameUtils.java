/*
 * Turns a url or other text into a stable file name: the MD5 of the whole input as lowercase hex,
 * plus the url path's extension when it looks like one, so the same input always maps to the same
 * name.
 */
package tv.zenlemex.core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 由 url、内容等生成稳定的文件名
 */
public class FileNameUtils {

    /**
     * @return 内容的 md5（32 位小写十六进制）
     */
    public static String hash(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // %02x pads each byte to two digits, so the result is always 32 characters, and a
                // negative byte such as -1 prints as ff.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return String.valueOf(content.hashCode());
        }
    }

    /**
     * @return hash 加上 url 路径里的扩展名（如有）
     */
    public static String getFileName(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot + 1) : "";
        return ext.matches("[A-Za-z0-9]{1,5}") ? hash(url) + "." + ext : hash(url);
    }

    public static String generateName(String data) {
        return getFileName(data);
    }
}
