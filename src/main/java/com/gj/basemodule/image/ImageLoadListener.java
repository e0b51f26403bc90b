/*
 * Every callback is a no-op except onResourceReady, which forwards to onLoadSuccess. Implementers
 * override one of the two, and an override of onResourceReady skips onLoadSuccess unless it calls
 * it.
 */
package com.gj.basemodule.image;

import android.graphics.drawable.Drawable;

/**
 * Callbacks of an image fetched as a drawable; override those that matter.
 */
public interface ImageLoadListener {
    default void onLoadStarted(Drawable placeholder) {
    }

    default void onResourceReady(Drawable resource) {
        onLoadSuccess(resource);
    }

    default void onLoadSuccess(Drawable drawable) {
    }

    default void onLoadFailed(Exception e, Drawable errorDrawable) {
    }

    default void onLoadCleared(Drawable placeholder) {
    }
}
