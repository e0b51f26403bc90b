package com.gj.basemodule.image;

import android.graphics.drawable.Drawable;

/**
 * Receives a fetched drawable; subclasses override whichever of the ready callbacks they use.
 */
public abstract class DrawableTarget implements ImageLoadListener {
    @Override
    public void onResourceReady(Drawable resource) {
        onDrawableReady(resource);
        onLoadSuccess(resource);
    }

    public void onDrawableReady(Drawable resource) {
        onDrawableLoaded(resource);
    }

    public void onDrawableLoaded(Drawable drawable) {
        showBackground(drawable);
    }

    public void showBackground(Drawable drawable) {
    }
}
