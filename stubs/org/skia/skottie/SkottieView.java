// Stand-in for org.skia.skottie.SkottieView (Skia's Lottie player), not a published library: hands the animation on
// to the served Lottie library, which plays the same Lottie JSON files, looping.
package org.skia.skottie;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class SkottieView extends FrameLayout {
    private final LottieAnimationView animationView;

    public SkottieView(Context context) {
        super(context);
        animationView = new LottieAnimationView(context);
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        addView(animationView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Loads and plays the Lottie JSON file at path; a missing file shows nothing. */
    public void setPath(String path) {
        try {
            LottieCompositionFactory.fromJsonInputStream(new FileInputStream(path), path)
                    .addListener(composition -> {
                        animationView.setComposition(composition);
                        animationView.playAnimation();
                    });
        } catch (FileNotFoundException e) {
            animationView.cancelAnimation();
        }
    }

    /** The ordinal of an ImageView.ScaleType (0 MATRIX .. 7 CENTER_INSIDE); other values are ignored. */
    public void setImageViewScaleType(int scaleType) {
        ImageView.ScaleType[] types = ImageView.ScaleType.values();
        if (scaleType >= 0 && scaleType < types.length) {
            animationView.setScaleType(types[scaleType]);
        }
    }
}
