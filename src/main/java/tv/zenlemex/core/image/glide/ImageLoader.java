package tv.zenlemex.core.image.glide;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import tv.zenlemex.core.image.config.ImageOptions;

/**
 * 图片加载器的接口
 * 主要分为同步获取图片和异步加载到ImageView中去
 *
 * @description: 图片加载器
 */
public interface ImageLoader {

    /**
     * 图片显示
     */
    void load(@NonNull Context context, ImageOptions options);

    /**
     * 同步下载图片
     */
    Object loadSync(@NonNull Context context, ImageOptions options) throws Exception;

    /**
     * 取消加载图片
     */
    void cancel(@NonNull Context context, ImageView imageView);

    //取消加载图片
    void cancelAll(@NonNull Context context);
}
