/*
 * Mutable set of public fields for one image load. A new instance starts at Glide's original size,
 * corner type ALL, center crop, blur radius 25 and automatic disk caching, so callers set only
 * what differs.
 */
package tv.zenlemex.core.image.config;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.TransitionFactory;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import tv.zenlemex.core.image.listener.ImageListener;

/**
 * 一次图片加载的参数，由 ImageRequestBuilder 填写
 */
public class ImageOptions {

    public Object model;
    public ImageView view;
    /**
     * Target.SIZE_ORIGINAL on both sides asks Glide to load at the source's own dimensions.
     */
    public ImageSize size = new ImageSize(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    public int placeholderRes;
    public Drawable placeholder;
    public int errorRes;
    public Drawable errorDrawable;
    public int lifecycle = -1;
    public ImageView.ScaleType scaleType;
    public ImageListener listener;
    /**
     * Starts as an empty list rather than null, so entries can be appended without a null check.
     */
    public List<Integer> transforms = new ArrayList<>();
    public int radius;
    public RoundedCornersTransformation.CornerType cornerType = RoundedCornersTransformation.CornerType.ALL;
    public int cropWidth;
    public int cropHeight;
    public CropTransformation.CropType cropType = CropTransformation.CropType.CENTER;
    public int blurRadius = 25;
    public int filterValue;
    public DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
    public TransitionFactory<? super Drawable> requestListener;
    public boolean crossFade;
}
