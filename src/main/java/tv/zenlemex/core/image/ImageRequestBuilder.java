package tv.zenlemex.core.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.TransitionFactory;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import tv.zenlemex.core.image.config.ImageOptions;
import tv.zenlemex.core.image.config.ImageSize;
import tv.zenlemex.core.image.listener.ImageListener;

/**
 * 图片获取对象
 * 这里封装了Glide需要做的一些设置
 *
 * @description: 图片请求
 */
public class ImageRequestBuilder {

    private ImageOptions options;

    public ImageRequestBuilder() {
        options = new ImageOptions();
    }

    /**
     * 图片大小配置
     *
     * @param imageSize 大小
     * @return Builder
     */
    public ImageRequestBuilder setSize(@NonNull ImageSize imageSize) {
        options.size = imageSize;
        return this;
    }

    /**
     * 图片宽高配置
     *
     * @param width  宽度
     * @param height 高度
     * @return Builder
     */
    public ImageRequestBuilder setSize(int width, int height) {
        options.size = new ImageSize(width, height);
        return this;
    }

    /**
     * 图片获取的地址
     *
     * @param modelObject url path
     * @return Builder
     */
    public ImageRequestBuilder setModel(@NonNull Object modelObject) {
        options.model = modelObject;
        return this;
    }


    /**
     * 图片加载的占位符
     */
    public ImageRequestBuilder setPlaceholderRes(@DrawableRes int placeholderRes) {
        options.placeholderRes = placeholderRes;
        return this;
    }


    /**
     * 图片加载的占位符
     */
    public ImageRequestBuilder setPlaceholder(Drawable placeholderDrawable) {
        options.placeholder = placeholderDrawable;
        return this;
    }


    /**
     * 加载不到图片的默认显示
     *
     * @param errorRes 资源
     * @return Builder
     */
    public ImageRequestBuilder setErrorRes(@DrawableRes int errorRes) {
        options.errorRes = errorRes;
        return this;
    }

    /**
     * 加载不到图片的时候显示的文字等
     *
     * @param errorDrawable 显示
     * @return Builder
     */
    public ImageRequestBuilder setError(Drawable errorDrawable) {
        options.errorDrawable = errorDrawable;
        return this;
    }

    /**
     * 设置生命周期
     *
     * @return Builder
     */
    public ImageRequestBuilder setLifecycle(int lifecycle) {
        // GlideImageLoader maps values 0 to 3 to RequestManager calls. Any other value leaves the
        // manager unchanged.
        options.lifecycle = lifecycle;
        return this;
    }

    /**
     * GlideImageLoader applies its own scaling only for CENTER_CROP, CENTER_INSIDE and FIT_CENTER.
     */
    public ImageRequestBuilder setScaleType(ImageView.ScaleType scaleType) {
        options.scaleType = scaleType;
        return this;
    }

    /**
     * 设置加载亾国的监听
     *
     * @return Builder
     */
    public ImageRequestBuilder setListener(ImageListener listener) {
        options.listener = listener;
        return this;
    }

    /**
     * 添加转换模式
     *
     * @param transforms 转换效果
     * @return Builder
     */
    public ImageRequestBuilder setTransforms(int... transforms) {
        // Transforms accumulate across calls and are never cleared. GlideImageLoader uses 0 to
        // mean optional scaling and 1 to 9 to select effects; unknown values are ignored.
        for (int transform : transforms) {
            options.transforms.add(transform);
        }
        return this;
    }

    /**
     * 扣圆角的圆角度数
     *
     * @param radius 圆角度
     * @return Builder
     */
    public ImageRequestBuilder setRadius(int radius) {
        // This value is also used by transform cases 4, 7 and 9. Case 7 uses 25 when the radius is
        // 0.
        options.radius = radius;
        return this;
    }

    /**
     * 扣圆角的类型
     *
     * @param cornerType 角的类型
     * @return Builder
     */
    public ImageRequestBuilder setCornerType(RoundedCornersTransformation.CornerType cornerType) {
        options.cornerType = cornerType;
        return this;
    }

    /**
     * 裁剪图片的宽度
     *
     * @param cropWidth 裁剪宽度
     * @return Builder
     */
    public ImageRequestBuilder setCropWidth(int cropWidth) {
        options.cropWidth = cropWidth;
        return this;
    }

    /**
     * 裁剪图片的高度
     *
     * @param cropHeight 裁剪高度
     * @return Builder
     */
    public ImageRequestBuilder setCropHeight(int cropHeight) {
        options.cropHeight = cropHeight;
        return this;
    }


    /**
     * 裁剪类型
     *
     * @param cropType 裁剪类型
     * @return Builder
     */
    public ImageRequestBuilder setCropType(CropTransformation.CropType cropType) {
        options.cropType = cropType;
        return this;
    }

    /**
     * 模糊程度
     *
     * @param blurRadius 模糊程度
     * @return Builder
     */
    public ImageRequestBuilder setBlurRadius(int blurRadius) {
        options.blurRadius = blurRadius;
        return this;
    }

    /**
     * 缓存类型
     *
     * @param diskCacheStrategy 类型。
     *                          DiskCacheStrategy.NONE 不缓存图片
     *                          DiskCacheStrategy.DATA 只缓存原始图片
     *                          DiskCacheStrategy.RESOURCE 只缓存转化后的图片
     *                          DiskCacheStrategy.ALL 缓存原始图片和转化后的图片
     *                          DiskCacheStrategy.AUTOMATIC 不仅从外部请求资源，还缓存
     * @return 当前对象
     */
    public ImageRequestBuilder setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        options.diskCacheStrategy = diskCacheStrategy;
        return this;
    }

    /**
     * 转换结果
     *
     * @param requestListener 转换结果
     * @return ImageRequestBuilder
     */
    public ImageRequestBuilder setRequestListener(TransitionFactory<? super Drawable> requestListener) {
        options.requestListener = requestListener;
        return this;
    }

    /**
     * 是否开启淡出淡入
     *
     * @param crossFade 是否开启
     * @return ImageRequestBuilder
     */
    public ImageRequestBuilder setCrossFade(boolean crossFade) {
        options.crossFade = crossFade;
        return this;
    }

    //获取图片的配置参数,包含图片大小model等
    public ImageRequestBuilder load(@NonNull Object modelObject) {
        return setModel(modelObject);
    }

    public ImageRequestBuilder placeholder(@DrawableRes int placeholderRes) {
        return setPlaceholderRes(placeholderRes);
    }

    public ImageRequestBuilder error(@DrawableRes int errorRes) {
        return setErrorRes(errorRes);
    }

    public ImageOptions getOptions() {
        return options;
    }

    /**
     * 将图片加载到ImageView中去
     */
    public void into(Context context, ImageView imageView) {
        // The view is stored in the options, so reusing this builder targets the same view.
        options.view = imageView;
        ImageLoaderManager.getInstance().loadInto(context, this);
    }

    /**
     * 同步获取图片，可以用来download ( Cannot be called on the main thread )
     */
    public Object get(Context context) throws Exception {
        // Requires a loader set through setFactory, and it blocks on Glide's get.
        return ImageLoaderManager.getInstance().loadSync(context, this);
    }

}
