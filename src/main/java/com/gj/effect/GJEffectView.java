/*
 * A FrameLayout that builds an effect from an EffectComposition and plays it. setConfig sets the
 * duration and repeat mode of a shared 0-to-1 clock animator, then applyConfig sizes this view. It
 * then hands each EffectItem to an add method for its type; that method builds the child view,
 * places it by the item's margins and registers it with setView. start runs the clock, the
 * composition's own animators (aimed at this view) and each item's start, unless startAfterLoad
 * defers that to SVGA decode completion. clear cancels and drops the config, so setConfig must
 * come before start again.
 */
package com.gj.effect;

import effect.res.R;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.gj.effect.layer.ImageLayer;
import com.gj.effect.layer.GifLayer;
import com.gj.effect.layer.EffectItem;
import com.gj.effect.layer.OptionEffectItem;
import com.gj.effect.layer.ParticleLayer;
import com.gj.effect.layer.TypedEffectItem;
import com.gj.effect.layer.SkottieLayer;
import com.gj.effect.util.ImageDecoder;
import com.lormedex.calridex.d.util.Md5Utils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.plattysoft.leonids.ParticleSystem;
import tv.zenlemex.core.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.skia.skottie.SkottieView;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GJEffectView extends FrameLayout {

    private static final String TAG = GJEffectView.class.getSimpleName();
    /**
     * Read once from the GJEffectView XML attributes, false by default; when true, applyConfig
     * leaves this view's own size and top margin alone.
     */
    private boolean skipRootRelayout;
    private Context context;
    /**
     * Clock for the whole effect: setConfig gives it duration and repeat count, and start,
     * addAnimatorListener and clear add, fire and remove listeners on it, so callers learn the
     * effect's end from this animator.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

    private EffectComposition config;


    public GJEffectView(Context context) {
        super(context);
        init(context, null);
    }

    public GJEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GJEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        // With attrs null, as from the one-argument constructor, the typed array yields no values
        // and the default false applies.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GJEffectView);
        skipRootRelayout = typedArray.getBoolean(R.styleable.GJEffectView_skipRootRelayout, false);
        typedArray.recycle();
    }

    private void applyConfig(EffectComposition config) {
        // 设置特效的最外层 View 的宽高和边框
        if (!skipRootRelayout) {
            // The cast needs this view to already have layout params that are MarginLayoutParams,
            // for example from a FrameLayout parent.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            params.width = config.getWidth();
            params.height = config.getHeight();
            params.topMargin = config.getTopMargin();
            setLayoutParams(params);
        }

        // Resets any alpha, translation, scale or rotation the composition's animators left on
        // this view, since start aims those animators at it.
        setAlpha(1);
        setTranslationX(0);
        setTranslationY(0);
        setScaleX(1);
        setScaleY(1);
        setRotation(0);

        ArrayList<EffectItem> items = config.getItems();
        // Items are built in list order, which also sets child z-order: later items are added
        // later and draw on top.
        for (int i = 0; i < items.size(); i++) {
            EffectItem item = items.get(i);
            if (item instanceof ImageLayer) {
                addImageLayer((ImageLayer) item, config);
            } else if (item instanceof ParticleLayer) {
                // The whole list is passed so a particle layer can look up its anchor item by
                // index.
                addParticleLayer(items, (ParticleLayer) item, config);
            } else if (item instanceof GifLayer) {
                addGifLayer((GifLayer) item, config);
            } else if (item instanceof SkottieLayer) {
                addSkottieLayer((SkottieLayer) item, config);
            } else if (item instanceof OptionEffectItem) {
                // The instanceof order decides which builder runs when one item type extends
                // another; the first match wins.
                addLottieLayer((OptionEffectItem) item, config);
            } else if (item instanceof TypedEffectItem) {
                addSvgaLayer((TypedEffectItem) item, config);
            }
        }
    }

    /**
     * 创建图片层
     */
    private void addImageLayer(final ImageLayer layer, final EffectComposition config) {
        final ImageView imageView = new ImageView(context);

        LayoutParams params = new LayoutParams(layer.getWidth(), layer.getHeight());
        params.leftMargin = layer.getMargins()[0];
        params.topMargin = layer.getMargins()[1];
        imageView.setImageBitmap(ImageDecoder.decode(config.getDirectory() + File.separator + layer.getFileName(),
                layer.getDecodeWidth()));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Hidden until the item is started, like the other layer views.
        imageView.setVisibility(INVISIBLE);

        layer.setView(imageView);
        addView(imageView, params);
    }

    /**
     * 创建粒子层
     */
    private void addParticleLayer(ArrayList<EffectItem> items, ParticleLayer layer, final EffectComposition composition) {
        FrameLayout group = new FrameLayout(context);
        LayoutParams params = new LayoutParams(layer.getWidth(), layer.getHeight());
        params.leftMargin = layer.getMargins()[0];
        params.topMargin = layer.getMargins()[1];
        addView(group, params);


        // Each image is decoded at the layer's width and the bitmaps are handed to the particle
        // system as its sprites.
        int size = layer.getImages().size();
        Bitmap[] bitmaps = new Bitmap[size];
        for (int i = 0; i < size; i++) {
            bitmaps[i] = ImageDecoder.decode(composition.getDirectory() + File.separator + layer.getImages().get(i),
                    layer.getWidth());
        }

        final ParticleSystem system = new ParticleSystem(group, layer.getMaxParticles(), bitmaps, layer.getTimeToLive());

        // -1 in either speed bound selects per-axis X/Y speed ranges; otherwise speed is a
        // magnitude with an angle range.
        if (layer.getSpeedMin() != -1 && layer.getSpeedMax() != -1) {
            system.setSpeedModuleAndAngleRange(layer.getSpeedMin(), layer.getSpeedMax(), layer.getAngleMin(), layer.getAngleMax());
        } else {
            system.setSpeedByComponentsRange(layer.getSpeedMinX(), layer.getSpeedMaxX(), layer.getSpeedMinY(), layer.getSpeedMaxY());
        }

        system.setScaleRange(layer.getScaleMin(), layer.getScaleMax());

        system.setRotationSpeedRange(layer.getRotationMin(), layer.getRotationMax());

        //实际设计是在3x机器上的，其他机器用dip单位计算
        float density = context.getResources().getDisplayMetrics().density;
        // Distances are authored in 3x pixels, so a distance of 300 on a density-2 screen becomes
        // 300 / 3 * 2 = 200 px.
        system.setDistanceRange(layer.getDistanceMin() / 3f * density, layer.getDistanceMax() / 3f * density);

        system.setAccelerationModuleAndAndAngleRange(layer.getAccelerationMin(), layer.getAccelerationMax(),
                layer.getAccelerationAngleMin(), layer.getAccelerationAngleMax());

        system.setFadeOut(layer.getFadeOut());
        layer.setView(system);

        if (layer.getAnchorIndex() != -1) {
            // The anchor's view is set by its own add step, so an anchor earlier in the list
            // already has its view when this runs.
            layer.setAnchorView((View) items.get(layer.getAnchorIndex()).getView());
        }
    }

    /**
     * 创建 Gif 层
     */
    private void addGifLayer(GifLayer layer, final EffectComposition composition) {
        GifImageView imageView = new GifImageView(context);
        LayoutParams params = new LayoutParams(layer.getWidth(), layer.getHeight());
        params.leftMargin = layer.getMargins()[0];
        params.topMargin = layer.getMargins()[1];
        try {
            GifDrawable drawable = new GifDrawable(composition.getDirectory() + File.separator + layer.getFileName());
            // 先停止播放
            drawable.stop();
            drawable.setLoopCount(layer.isLoop() ? 65535 : 1);
            imageView.setImageDrawable(drawable);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setVisibility(INVISIBLE);
            layer.setView(imageView);
            addView(imageView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建 Skottie 层
     */
    private void addSkottieLayer(SkottieLayer layer, final EffectComposition composition) {
        SkottieView skottieView = new SkottieView(context);
        LayoutParams params = new LayoutParams(layer.getWidth(), layer.getHeight());
        params.leftMargin = layer.getMargins()[0];
        params.topMargin = layer.getMargins()[1];
        try {
            // Path is the composition directory, then the layer's folder, then its file name.
            skottieView.setPath(composition.getDirectory() + File.separator + layer.getFolder() + File.separator + layer.getFileName());
            skottieView.setVisibility(INVISIBLE);
            skottieView.setImageViewScaleType(layer.getScaleType());
            layer.setView(skottieView);
            addView(skottieView, params);
        } catch (Exception e) {
            Logger.error(TAG, "addLottieLayer ---- " + e.getMessage());
        }
    }

    /**
     * 创建 Lottie 层
     */
    private void addLottieLayer(final OptionEffectItem item, final EffectComposition composition) {
        final LottieAnimationView view = new LottieAnimationView(context);
        LayoutParams params = new LayoutParams(item.getWidth(), item.getHeight());

        params.leftMargin = item.getMargins()[0];
        params.topMargin = item.getMargins()[1];
        try {
            String path = composition.getDirectory() + File.separator + item.getFolder() + File.separator + item.getFileName();
            File ariFile = new File(path);

            // The composition arrives in a callback and is set on the view then; the parameter
            // named composition there is the LottieComposition, not the outer EffectComposition.
            LottieComposition.Factory.fromInputStream(new FileInputStream(ariFile), new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    view.setComposition(composition);
                }
            });

            view.setVisibility(INVISIBLE);
            applyScaleType(view, item.getScaleType());

            // Lottie image assets are read from the default image folder inside the item's folder,
            // not from paths inside the animation file.
            view.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset imageAsset) {
                    String imageFilePath = composition.getDirectory() + File.separator + item.getFolder()
                            + File.separator + OptionEffectItem.defaultImageFolder
                            + File.separator + imageAsset.getFileName();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    // RGB_565 uses 2 bytes per pixel instead of 4, so a 100x100 image takes 20,000
                    // bytes; it has no alpha, and dithering smooths the banding from fewer
                    // colours.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inDither = true;
                    return BitmapFactory.decodeFile(imageFilePath, options);
                }
            });
            item.setView(view);
            addView(view, params);
        } catch (Exception e) {
            Logger.error(TAG, "addLottieLayer ---- " + e.getMessage());
        }
    }
    /**
     * Builds an SVGA view and parses its file in the background; completion sets the drawable and,
     * for startAfterLoad effects, starts the whole effect.
     */
    private void addSvgaLayer(final TypedEffectItem item, final EffectComposition composition) {
        try {
            final SVGAImageView svgaImageView = new SVGAImageView(context);
            final LayoutParams parameter = new LayoutParams(item.getWidth(), item.getHeight());
            parameter.leftMargin = item.getMargins()[0];
            parameter.topMargin = item.getMargins()[1];

            // A composition-wide fit-end flag overrides the item's own scale type.
            if (composition.isSvgaFitEnd()) {
                svgaImageView.setScaleType(ImageView.ScaleType.FIT_END);
            } else {
                applyScaleType(svgaImageView, item.getScaleType());
            }

            String filePath = composition.getDirectory() + File.separator + item.getFolder() + File.separator + item.getFileName();

            //读流
            FileInputStream fis = new FileInputStream(new File(filePath));
            SVGAParser parser = new SVGAParser(context);
            // An MD5 of the file path is the parser's cache key, and the trailing true asks the
            // parser to close the stream when done.
            parser.decodeFromInputStream(fis, Md5Utils.md5(filePath), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    svgaImageView.setImageDrawable(drawable);
                    // Plays the SVGA once.
                    svgaImageView.setLoops(1);

                    // With startAfterLoad, this is where the clock animator and every item start,
                    // once the SVGA has decoded. The composition's own animators get their target
                    // in start() and are started here. If several SVGA items exist,
                    // each completion starts everything again.
                    if (composition.isStartAfterLoad()) {
                        animator.start();
                        for (Animator viewAnimator : composition.getAnimators()) {
                            viewAnimator.start();
                        }
                        ArrayList<EffectItem> effectItems = composition.getItems();
                        for (EffectItem effectItem : effectItems) {
                            effectItem.start();
                        }
                    }
                }

                @Override
                public void onError(){
                }
            }, true);

            item.setView(svgaImageView);
            addView(svgaImageView, parameter);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * Maps an authored integer to ImageView.ScaleType in enum order, so 6 gives CENTER_CROP; -1
     * and any value outside 0 to 7 leave the view's current scale type.
     */
    private void applyScaleType(ImageView imageView, int scaleType) {
        if (scaleType == -1) {
            return;
        }

        switch (scaleType) {
            case 0:
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                break;
            case 1:
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case 2:
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                break;
            case 3:
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case 4:
                imageView.setScaleType(ImageView.ScaleType.FIT_END);
                break;
            case 5:
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                break;
            case 6:
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 7:
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
        }
    }


    /**
     * Must run before start; the config stays in use until clear sets it back to null.
     */
    public void setConfig(EffectComposition config) {
        if (config == null) {
            throw new NullPointerException("EffectConfig can not be null ");
        }
        this.config = config;

        // A repeat count of 0 plays the clock once.
        animator.setRepeatCount(config.isRepeat() ? ValueAnimator.INFINITE : 0);
        animator.setDuration(config.getDuration());

        applyConfig(config);
    }

    /**
     * Does nothing without a config. Each call adds the listener again to the shared clock.
     */
    public void start(Animator.AnimatorListener listener) {
        if (config == null) {
            return;
        }
        try {
            animator.addListener(listener);

            if (!config.isStartAfterLoad()) {
                animator.start();

                ArrayList<Animator> animators = config.getAnimators();
                // Inside these loops the name animator means a composition animator, not the clock
                // field.
                for (Animator animator : animators) {
                    animator.setTarget(GJEffectView.this);
                    animator.start();
                }

                ArrayList<EffectItem> effectItems = config.getItems();
                for (EffectItem effectItem : effectItems) {
                    effectItem.start();
                }
            } else {
                // The animators are only given their target here; the SVGA completion callback
                // starts them once decoding finishes.
                ArrayList<Animator> animators = config.getAnimators();
                for (Animator animator : animators) {
                    animator.setTarget(GJEffectView.this);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * 同 {@link #start(Animator.AnimatorListener)}
     */
    public void play(Animator.AnimatorListener listener) {
        start(listener);
    }

    /**
     * 同 {@link #clear()}
     */
    public void stop() {
        clear();
    }

    /**
     * 只添加监听，不开始播放（用于加载完成后自动播放的特效）
     */
    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    /**
     * Cancelling before removing listeners lets current listeners receive the cancel and end
     * callbacks.
     */
    public void clear() {
        animator.cancel();
        animator.removeAllListeners();
        if (config == null) {
            return;
        }

        ArrayList<EffectItem> effectItems = config.getItems();
        for (EffectItem effectItem : effectItems) {
            // Stops every item built from the config; start then does nothing until a new config
            // is set.
            effectItem.stop();
        }

        config = null;
    }
}
