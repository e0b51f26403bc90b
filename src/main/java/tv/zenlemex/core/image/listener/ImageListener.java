/*
 * Image load callbacks: start and clear receive the placeholder, success receives the loaded
 * drawable and failure receives the error drawable.
 */
package tv.zenlemex.core.image.listener;

import android.graphics.drawable.Drawable;

/**
 * 图片加载结果的回调
 */
public interface ImageListener {

    void onStart(Drawable placeholder);

    void onSuccess(Drawable resource);

    void onFailed(Drawable errorDrawable);

    void onCleared(Drawable placeholder);
}
