/*
 * Supplies empty onPause, onStep, onFinished and onRepeat bodies so subclasses override only the
 * SVGA callbacks they need.
 */
package com.lormedex.calridex.live.pk.a;

import com.opensource.svgaplayer.SVGACallback;

public abstract class PkSvgaAdapter implements SVGACallback {
    @Override
    public void onPause() {

    }

    @Override
    public void onStep(int frame, double percentage) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onRepeat() {

    }
}
