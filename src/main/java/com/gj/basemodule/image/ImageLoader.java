/*
 * Holds one process-wide loader behind two static getters and funnels many named entry points into
 * two abstract calls. loadInto puts an image into a view with an optional placeholder, error image
 * and shape, and fetch hands a drawable to a listener. Subclasses implement those two and the
 * memory calls; the other methods only choose arguments. init must run before either getter is
 * used, since both return null until then.
 */
package com.gj.basemodule.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * The app's image loading. The program hands in the loader at its start with {@link #init}
 * (an {@link com.gj.basemodule.image.impl.ImageLoaderImpl}); the named entry points all come down to
 * loading a model into a view, or fetching it as a drawable.
 */
public abstract class ImageLoader {
    /** Shapes a view's image can take. */
    public static final int SHAPE_NONE = 0;
    /**
     * Crops to a circle; callers pass 0 as cornerDp with it.
     */
    public static final int SHAPE_CIRCLE = 1;
    /**
     * Rounds the corners by cornerDp, which is given in dp rather than in pixels.
     */
    public static final int SHAPE_CORNER = 2;

    /**
     * volatile, so a loader set by init on one thread is seen by every other thread; null until
     * init runs.
     */
    private static volatile ImageLoader sInstance;

    /**
     * Nothing is checked: a second call replaces the loader, and passing null makes both getters
     * return null again.
     */
    public static void init(ImageLoader loader) {
        sInstance = loader;
    }

    public static ImageLoader getInstance() {
        return sInstance;
    }

    /**
     * Reads the same field as getInstance, so the two getters are interchangeable.
     */
    public static ImageLoader instance() {
        return sInstance;
    }

    /**
     * Loads the model (URL, file, resource id or URI) into the view. A placeholder or error of 0 means
     * the loader's default; cornerDp is used with {@link #SHAPE_CORNER}.
     */
    public abstract void loadInto(Context context, ImageView view, Object model, int placeholder, int error, int shape, int cornerDp);

    /** Fetches the model as a drawable of the given size (Integer.MIN_VALUE: its own size). */
    public abstract void fetch(Context context, Object model, int width, int height, ImageLoadListener listener);

    public abstract void clearMemory(Context context);

    public abstract void trimMemory(Context context, int level);

    /**
     * A plain load: both images are left to the loader's defaults and there is no shaping.
     */
    public void loadImage(Context context, ImageView view, Object model) {
        loadInto(context, view, model, 0, 0, SHAPE_NONE, 0);
    }

    public void loadImage(Context context, ImageView view, Object model, int placeholder, int error) {
        loadInto(context, view, model, placeholder, error, SHAPE_NONE, 0);
    }

    /**
     * Unlike the five-argument overload, this int is a corner radius in dp, so loadImage(context,
     * view, url, 8) rounds the corners by 8 dp.
     */
    public void loadImage(Context context, ImageView view, Object model, int cornerDp) {
        loadCornerImage(context, view, model, cornerDp);
    }

    public void loadImage(Context context, Object model, ImageLoadListener listener) {
        fetch(context, model, Integer.MIN_VALUE, Integer.MIN_VALUE, listener);
    }

    public void loadImage(Context context, Object model, int width, int height, ImageLoadListener listener) {
        fetch(context, model, width, height, listener);
    }

    /**
     * The load, display, displayImage, showImage and placeholder-named methods below are aliases.
     * Their behaviour is fixed by loadImage, loadCornerImage and fetch, so changing those changes
     * all of them.
     */
    public void load(Context context, ImageView view, Object model) {
        loadImage(context, view, model);
    }

    public void load(Context context, ImageView view, Object model, int placeholder, int error) {
        loadImage(context, view, model, placeholder, error);
    }

    public void load(Context context, Object model, ImageLoadListener listener) {
        loadImage(context, model, listener);
    }

    public void load(Context context, Object model, int width, int height, ImageLoadListener listener) {
        fetch(context, model, width, height, listener);
    }

    public void display(Context context, ImageView view, Object model) {
        loadImage(context, view, model);
    }

    public void display(Context context, ImageView view, Object model, int cornerDp) {
        loadImage(context, view, model, cornerDp);
    }

    public void display(Context context, ImageView view, Object model, int placeholder, int error) {
        loadImage(context, view, model, placeholder, error);
    }

    public void displayImage(Context context, ImageView view, Object model) {
        loadImage(context, view, model);
    }

    public void displayImage(Context context, ImageView view, Object model, int placeholder, int error) {
        loadImage(context, view, model, placeholder, error);
    }

    public void displayImageWithPlaceholder(Context context, ImageView view, Object model, int placeholder, int error) {
        loadImage(context, view, model, placeholder, error);
    }

    public void showImage(Context context, ImageView view, Object model) {
        loadImage(context, view, model);
    }

    public void showImage(Context context, ImageView view, Object model, int placeholder, int error) {
        loadImage(context, view, model, placeholder, error);
    }

    public void loadImageWithPlaceholder(Context context, ImageView view, Object model, int placeholder, int error) {
        loadImage(context, view, model, placeholder, error);
    }

    public void loadImageWithPlaceholders(Context context, ImageView view, Object model, int placeholder, int error) {
        loadImage(context, view, model, placeholder, error);
    }

    public void loadWithPlaceholder(Context context, ImageView view, Object model, int placeholder, int error) {
        loadImage(context, view, model, placeholder, error);
    }

    public void loadUrl(Context context, ImageView view, Object model, int placeholder, int error) {
        loadImage(context, view, model, placeholder, error);
    }

    public void loadUrl(Context context, ImageView view, Object model) {
        loadImage(context, view, model);
    }

    /**
     * resId is boxed to an Integer and passed as the model, so the loader must accept resource ids
     * as models.
     */
    public void loadResource(Context context, ImageView view, int resId) {
        loadImage(context, view, resId);
    }

    /**
     * There is no GIF-specific handling here; playback depends entirely on the loader's loadInto.
     */
    public void loadGif(Context context, ImageView view, Object model) {
        loadImage(context, view, model);
    }

    /**
     * Placeholder and error stay at the defaults; these entry points cannot give a circular image
     * its own placeholders.
     */
    public void loadCircleImage(Context context, ImageView view, Object model) {
        loadInto(context, view, model, 0, 0, SHAPE_CIRCLE, 0);
    }

    /**
     * Head images are circles; loadHeadPic makes the same call.
     */
    public void loadHeadImage(Context context, ImageView view, Object model) {
        loadCircleImage(context, view, model);
    }

    public void loadHeadPic(Context context, ImageView view, Object model) {
        loadCircleImage(context, view, model);
    }

    public void loadCornerImage(Context context, ImageView view, Object model, int cornerDp) {
        loadInto(context, view, model, 0, 0, SHAPE_CORNER, cornerDp);
    }

    public void loadImageWithCorner(Context context, ImageView view, Object model, int cornerDp) {
        loadCornerImage(context, view, model, cornerDp);
    }

    /** Rounds the corners by radiusPx pixels. */
    public void loadRounded(Context context, ImageView view, Object model, int radiusPx) {
        // Pixels are turned into dp because loadInto takes dp. At density 3, 30 px becomes 10 dp,
        // while 20 px becomes 6.67 and is rounded to 7 dp, so the radius can drift by up to half a
        // dp.
        loadCornerImage(context, view, model, Math.round(radiusPx / context.getResources().getDisplayMetrics().density));
    }

    public void loadRoundedImage(Context context, ImageView view, Object model) {
        // A fixed 5 dp radius, with the default images.
        loadCornerImage(context, view, model, 5);
    }

    /**
     * The same call as the three-argument loadImage; the listener gets a drawable at the image's
     * own size.
     */
    public void loadDrawable(Context context, Object model, ImageLoadListener listener) {
        fetch(context, model, Integer.MIN_VALUE, Integer.MIN_VALUE, listener);
    }

    public void loadDrawable(Context context, Object model, int width, int height, ImageLoadListener listener) {
        fetch(context, model, width, height, listener);
    }

    /**
     * Identical to loadDrawable with a size; the name implies no other kind of target.
     */
    public void loadTarget(Context context, Object model, int width, int height, ImageLoadListener listener) {
        fetch(context, model, width, height, listener);
    }
}
