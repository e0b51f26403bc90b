/*
 * Holds only a listener type, which extends SpanCallback and so can be passed to ImageSpanHelper.
 */
package com.gj.basemodule.utils;

/**
 * Callbacks of timed and loaded text pieces.
 */
public final class CountDownHelper {
    private CountDownHelper() {
    }

    /** Told when the piece of text is ready to be drawn again. */
    public interface OnFinishListener extends ImageSpanHelper.SpanCallback {
    }
}
