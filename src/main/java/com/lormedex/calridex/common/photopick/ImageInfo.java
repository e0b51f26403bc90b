package com.lormedex.calridex.common.photopick;

import java.io.File;
import java.io.Serializable;

public class ImageInfo implements Serializable {
    /** 图片的路径 */
    public String path;
    /** 图片的ID */
    public long photoId;
    /** 图片的宽 */
    public int width;
    /** 图片的高 */
    public int height;

    private static final String FILE_PREFIX = "file://";

    public ImageInfo(String path) {
        this.path = toFileUri(path);
    }

    // 加上file:// 协议
    public static String toFileUri(String path) {
        if(path != null && !path.startsWith(FILE_PREFIX)) {
            return FILE_PREFIX + path;
        }

        return path;
    }

    public static boolean isFileUri(String path) {
        return path.startsWith(FILE_PREFIX);
    }

    /**
     * 转成文件对象，自动处理本地路径和file://路径
     */
    public static File toFile(String path) {
        if(ImageInfo.isFileUri(path)) {
            path = path.substring(FILE_PREFIX.length(), path.length());
        }

        return new File(path);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageInfo imageInfo = (ImageInfo) o;

        if (photoId != imageInfo.photoId) return false;
        if (width != imageInfo.width) return false;
        if (height != imageInfo.height) return false;
        return path != null ? path.equals(imageInfo.path) : imageInfo.path == null;

    }

    @Override
    public int hashCode() {
        int result = path != null ? path.hashCode() : 0;
        // Folds the 64-bit id into an int by XOR-ing its two halves, keeping hashCode consistent
        // with the fields that equals compares.
        result = 31 * result + (int) (photoId ^ (photoId >>> 32));
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }
}
