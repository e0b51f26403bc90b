/*
 * Holds one process-wide ImageLoader and hands it the options gathered by an ImageRequestBuilder.
 * Callers set the loader once with setFactory and then build requests with newBuilder. The
 * builder's into and get come back through loadInto and loadSync, which throw NullPointerException
 * if no loader has been set.
 */
package tv.zenlemex.core.image;

import android.content.Context;

import tv.zenlemex.core.image.glide.ImageLoader;

/**
 * 建造者模式创建对象
 * 指定获取图片的具体类型是ImageLoader
 *
 * @description: 图片加载管理器
 */
public class ImageLoaderManager {

    /**
     * Created lazily on the first getInstance call; the check inside the class lock stops two
     * threads from each creating one.
     */
    private static ImageLoaderManager instance;
    private ImageLoader factory;

    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderManager.class) {
                if (instance == null) {
                    instance = new ImageLoaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * 指定获取图片类型
     *
     * @param factory 图片加载类型
     */
    public void setFactory(ImageLoader factory) {
        if (factory == null) {
            throw new NullPointerException("factory == null");
        }
        this.factory = factory;
    }

    /**
     * 获取图片构造器
     *
     * @return ImageRequestBuilder
     */
    public ImageRequestBuilder newBuilder() {
        return new ImageRequestBuilder();
    }

    //package access only
    Object loadSync(Context context, ImageRequestBuilder builder) throws Exception {
        if (factory == null) {
            throw new NullPointerException("factory == null");
        }
        // Passes the builder's own options object, so the loader sees every setter that was called
        // on that builder.
        return factory.loadSync(context, builder.getOptions());
    }

    void loadInto(Context context, ImageRequestBuilder builder) {
        if (factory == null) {
            throw new NullPointerException("factory == null");
        }
        factory.load(context, builder.getOptions());
    }

}
