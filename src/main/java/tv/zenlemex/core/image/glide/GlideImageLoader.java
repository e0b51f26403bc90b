/*
 * Turns an ImageOptions into a Glide request and runs it either asynchronously or blocking. load
 * and loadSync build the request the same way: get the RequestManager for the context, apply the
 * lifecycle code, load the model, and fold the placeholder, error, scale and transform settings
 * into RequestOptions through buildOptions, adding disk caching and transitions. They differ only
 * in the target that receives the result. cancel and cancelAll act on the same per-context
 * RequestManager.
 */
package tv.zenlemex.core.image.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropSquareTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;

import tv.zenlemex.core.image.config.ImageOptions;

/**
 * 基于 Glide 的图片加载器
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void load(@NonNull Context context, @NonNull ImageOptions options) {
        //第一步，需要建立请求，指定上下文
        RequestManager requestManager = Glide.with(context);
        //不同的请求生命周期
        applyLifecycle(requestManager, options.lifecycle);
        //指定请求的地址，同时在请求中般有指定图片的格式
        RequestBuilder<Drawable> builder = requestManager.load(options.model);
        //指定图片的转换效果、图片占位符、错误符等
        RequestOptions requestOptions = buildOptions(new RequestOptions(), options);
        //指定磁盘缓存的策略
        requestOptions.diskCacheStrategy(options.diskCacheStrategy);
        //过渡效果
        TransitionOptions<DrawableTransitionOptions, Drawable> transitionOptions = new DrawableTransitionOptions();
        // A custom transition is wrapped in DrawableTransitionOptions and set before apply. Glide
        // keeps only the last transition it is given, so the crossFade call below replaces this
        // one when both are set.
        if (options.requestListener != null) {
            transitionOptions.transition(options.requestListener);
            builder.transition(transitionOptions);
        }
        //指定builder
        builder.apply(requestOptions);
        //是否开启淡出淡入
        if (options.crossFade) {
            builder.transition(DrawableTransitionOptions.withCrossFade());
        }
        // Picks the target. With no listener and no view, the image is only preloaded into cache
        // at options.size. With a view and no listener, it is shown in that view. With a listener,
        // the view is ignored and the result goes to a CustomTarget of options.size.
        if (options.listener == null) {
            if (options.view == null) {
                //没有指定imageview，按指定的大小加载
                builder.preload(options.size.getWidth(), options.size.getHeight());
            } else {
                builder.into(options.view);
            }
        } else {
            //指定要加载的大小，结果回调给监听
            builder.into(new CustomTarget<Drawable>(options.size.getWidth(), options.size.getHeight()) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // Each target callback forwards directly to the listener. onLoadCleared fires
                    // when Glide frees or replaces the request, so the listener must stop using
                    // the drawable it received.
                    options.listener.onSuccess(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable drawable) {
                    options.listener.onFailed(drawable);
                }

                @Override
                public void onLoadStarted(@Nullable Drawable drawable) {
                    options.listener.onStart(drawable);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable drawable) {
                    options.listener.onCleared(drawable);
                }
            });
        }
    }

    /**
     * Builds the request like load but without requestListener, view or listener. It submits the
     * request at options.size and blocks on get until the drawable is ready. Glide rejects get on
     * the main thread, and a failed load surfaces as an exception from get.
     */
    @Override
    public Object loadSync(@NonNull Context context, tv.zenlemex.core.image.config.ImageOptions options) throws Exception {
        //需要在子线程调用
        //第一步，需要建立请求，指定上下文
        RequestManager requestManager = Glide.with(context);
        //不同的请求生命周期
        applyLifecycle(requestManager, options.lifecycle);
        //指定请求的地址，同时在请求中般有指定图片的格式
        RequestBuilder<Drawable> builder = requestManager.load(options.model);
        //指定图片的转换效果、图片占位符、错误符等
        RequestOptions requestOptions = buildOptions(new RequestOptions(), options);
        //指定图片的磁盘缓存方式
        requestOptions.diskCacheStrategy(options.diskCacheStrategy);
        //指定builder
        builder.apply(requestOptions);
        //是否开启淡出淡入
        if (options.crossFade) {
            builder.transition(DrawableTransitionOptions.withCrossFade());
        }
        //返回同步化好的图片
        return builder.submit(options.size.getWidth(), options.size.getHeight()).get();
    }

    @Override
    public void cancel(@NonNull Context context, ImageView imageView) {
        // clear cancels any request bound to the view and releases its resource.
        Glide.with(context).clear(imageView);
    }

    @Override
    public void cancelAll(@NonNull Context context) {
        // Pauses every request of the context's RequestManager, including ones in progress; they
        // stay paused until resumed.
        Glide.with(context).pauseAllRequests();
    }


    // ================================================================================
    // Private Methods
    // ================================================================================

    /**
     * 设置加载图片请求的生命类型
     */
    private void applyLifecycle(RequestManager requestManager, int lifecycle) {
        // The codes act on the whole RequestManager for the context, not only on this request: 0
        // pauses, 1 resumes, and 2 and 3 call the start and stop lifecycle hooks. Any other value
        // leaves the manager as it is. With 0, the request made afterwards waits until the manager
        // is resumed.
        switch (lifecycle) {
            case 0:
                requestManager.pauseRequests();
                break;
            case 1:
                requestManager.resumeRequests();
                break;
            case 2:
                requestManager.onStart();
                break;
            case 3:
                requestManager.onStop();
                break;
        }
    }

    /**
     * 建议图片加载的option
     *
     * @param requestOptions  Option
     * @param imageOptions 本地option
     * @return glide的RequestOptions
     */
    private RequestOptions buildOptions(RequestOptions requestOptions, ImageOptions imageOptions) {
        // A positive resource id wins; otherwise the drawable is used, and if that is null no
        // error image is shown.
        if (imageOptions.errorRes > 0) {
            requestOptions.error(imageOptions.errorRes);
        } else {
            requestOptions.error(imageOptions.errorDrawable);
        }
        if (imageOptions.placeholderRes > 0) {
            requestOptions.placeholder(imageOptions.placeholderRes);
        } else {
            requestOptions.placeholder(imageOptions.placeholder);
        }
        //转换模式中包含 0 时，使用 optional 的缩放方式
        if (ImageView.ScaleType.CENTER_CROP == imageOptions.scaleType) {
            // A 0 in transforms selects Glide's optional variant, which skips resource types it
            // cannot transform instead of failing. Scale types other than these three add no
            // scaling.
            if (imageOptions.transforms.contains(0)) {
                requestOptions.optionalCenterCrop();
            } else {
                requestOptions.centerCrop();
            }
        } else if (ImageView.ScaleType.CENTER_INSIDE == imageOptions.scaleType) {
            if (imageOptions.transforms.contains(0)) {
                requestOptions.optionalCenterInside();
            } else {
                requestOptions.centerInside();
            }
        } else if (ImageView.ScaleType.FIT_CENTER == imageOptions.scaleType) {
            if (imageOptions.transforms.contains(0)) {
                requestOptions.optionalFitCenter();
            } else {
                requestOptions.fitCenter();
            }
        }

        // Each code maps to one transformation, applied in the order the transforms collection
        // iterates. Code 0 and unknown codes add nothing here.
        List<Transformation> transformations = new ArrayList<>();
        //收集每一个转换效果
        for (Integer transformation : imageOptions.transforms) {
            switch (transformation) {
                case 1:
                    transformations.add(new CropTransformation(imageOptions.cropWidth, imageOptions.cropHeight, imageOptions.cropType));
                    break;
                case 2:
                    transformations.add(new CircleCrop());
                    break;
                case 3:
                    transformations.add(new CropSquareTransformation());
                    break;
                case 4:
                    // Corner radius comes from radius, with no margin.
                    transformations.add(new RoundedCornersTransformation(imageOptions.radius, 0, imageOptions.cornerType));
                    break;
                case 5:
                    transformations.add(new BlurTransformation(imageOptions.blurRadius));
                    break;
                case 6:
                    transformations.add(new GrayscaleTransformation());
                    break;
                case 7:
                    // Unlike code 5, this blur takes its strength from radius and falls back to 25
                    // when radius is 0. For example, radius 0 gives BlurTransformation(25) and
                    // radius 10 gives BlurTransformation(10).
                    transformations.add(new BlurTransformation(imageOptions.radius == 0 ? 25 : imageOptions.radius));
                    break;
                case 8:
                    transformations.add(new ColorFilterTransformation(imageOptions.filterValue));
                    break;
                case 9:
                    // Code 9 is itself a center crop followed by rounded corners of radius, nested
                    // inside the outer combination.
                    transformations.add(new MultiTransformation(new CenterCrop(),
                            new RoundedCorners(imageOptions.radius)));
                    break;
                default:
                    break;
            }
        }
        // Skipped when no code matched, so an empty MultiTransformation is never set.
        if (transformations.size() > 0) {
            //把多个转换效果合并为一个
            requestOptions.transform(new MultiTransformation(transformations.toArray(
                    new Transformation[0])));
        }
        return requestOptions;
    }

}
