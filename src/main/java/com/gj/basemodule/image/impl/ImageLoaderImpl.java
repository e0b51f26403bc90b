/*
 * Builds one request per call from ImageLoaderManager's builder. loadInto sets the model, the
 * placeholder, the error image and an optional transform, then draws into the view. fetch sets the
 * model and size and bridges the builder's listener to ImageLoadListener, with no view involved.
 * The memory calls go straight to Glide.
 */
package com.gj.basemodule.image.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gj.basemodule.image.ImageLoadListener;
import com.gj.basemodule.image.ImageLoader;

import tv.zenlemex.core.image.ImageLoaderManager;
import tv.zenlemex.core.image.ImageRequestBuilder;
import tv.zenlemex.core.image.listener.ImageListener;
import tv.zenlemex.core.util.ToastUtils;

/**
 * The app's image loader on tv.zenlemex.core's image requests ({@link ImageLoaderManager}), with a
 * default placeholder for loads that name none.
 */
public class ImageLoaderImpl extends ImageLoader {
    /** Transform numbers of the core loader. */
    private static final int TRANSFORM_CIRCLE = 2;
    private static final int TRANSFORM_ROUNDED_CORNERS = 4;

    /**
     * Used whenever a load passes 0 as placeholder, and also as the error image when the error is
     * 0 too.
     */
    private final int defaultPlaceholder;

    public ImageLoaderImpl(int defaultPlaceholder) {
        this.defaultPlaceholder = defaultPlaceholder;
    }

    @Override
    public void loadInto(Context context, ImageView view, Object model, int placeholder, int error, int shape, int cornerDp) {
        int holder = placeholder != 0 ? placeholder : defaultPlaceholder;
        // The error image falls back to the chosen placeholder. Placeholder 0 with error 0 uses
        // the default for both; placeholder P with error 0 uses P for both.
        ImageRequestBuilder builder = ImageLoaderManager.getInstance().newBuilder()
                .setModel(model == null ? "" : model)
                .setPlaceholderRes(holder)
                .setErrorRes(error != 0 ? error : holder);
        // Any shape other than circle or corner leaves the image untransformed.
        if (shape == SHAPE_CIRCLE) {
            builder.setTransforms(TRANSFORM_CIRCLE);
        } else if (shape == SHAPE_CORNER) {
            // The radius is converted from dp to pixels here, after loadRounded converted it from
            // pixels to dp.
            builder.setTransforms(TRANSFORM_ROUNDED_CORNERS).setRadius(ToastUtils.dpToPx(cornerDp));
        }
        builder.into(context, view);
    }

    @Override
    public void fetch(Context context, Object model, int width, int height, final ImageLoadListener listener) {
        // listener must not be null, because every bridged callback calls it without a check. into
        // with a null view means the result arrives only through those callbacks.
        ImageLoaderManager.getInstance().newBuilder()
                .setModel(model == null ? "" : model)
                .setSize(width, height)
                .setListener(new ImageListener() {
                    @Override
                    public void onStart(Drawable placeholder) {
                        listener.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onSuccess(Drawable resource) {
                        // Goes to onResourceReady rather than onLoadSuccess, so DrawableTarget's
                        // chain runs.
                        listener.onResourceReady(resource);
                    }

                    @Override
                    public void onFailed(Drawable errorDrawable) {
                        // A failure from the builder carries no exception, so onLoadFailed always
                        // gets null for it.
                        listener.onLoadFailed(null, errorDrawable);
                    }

                    @Override
                    public void onCleared(Drawable placeholder) {
                        listener.onLoadCleared(placeholder);
                    }
                })
                .into(context, null);
    }

    @Override
    public void clearMemory(Context context) {
        // Glide requires clearMemory to be called on the main thread.
        Glide.get(context).clearMemory();
    }

    @Override
    public void trimMemory(Context context, int level) {
        Glide.get(context).trimMemory(level);
    }
}
