// Stand-in for Skia's SkottieView (org.skia.skottie; native, served by no registry). A renderer is
// not rebuilt: it keeps the animation file path and a started/stopped animation, and draws nothing.
package org.skia.skottie;

import android.content.Context;
import android.widget.FrameLayout;

public class SkottieView extends FrameLayout {

    /** The playing state of a loaded animation. */
    public static class SkottieAnimation {
        private boolean running;

        public void start() { running = true; }

        public void stop() { running = false; }
    }

    private String path;
    private int scaleType = -1;
    private SkottieAnimation animation;

    public SkottieView(Context context) {
        super(context);
    }

    public void setPath(String path) {
        this.path = path;
        this.animation = new SkottieAnimation();
    }

    public void setImageViewScaleType(int scaleType) { this.scaleType = scaleType; }

    public SkottieAnimation getSkottieAnimation() { return animation; }

    public void pause() {
        if (animation != null) {
            animation.stop();
        }
    }
}
