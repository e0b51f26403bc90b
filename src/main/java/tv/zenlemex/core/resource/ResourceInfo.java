package tv.zenlemex.core.resource;

import androidx.annotation.NonNull;

/**
 * 资源3属性
 */
public interface ResourceInfo {
    /**
     * 资源文件所在的文件夹，应是唯一不会重复的目录名
     *
     * @return 目录名
     */
    @NonNull
    String getDir();

    /**
     * 下载地址
     *
     * @return 资源地址
     */
    @NonNull
    String getUrl();

    /**
     * 资源的 MD5 校验值
     */
    @NonNull
    String getMd5();
}
