/*
 * Registers itself as the callback of each image span's drawable whenever text is set, and redraws
 * the whole view when one of those drawables asks to be redrawn.
 */
package com.lormedex.calridex.ui.gifdrawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView for text with image spans such as badges and emoji: an animated drawable in a span
 * redraws this view when it moves to its next frame.
 */
public class GifTextView extends AppCompatTextView implements Drawable.Callback {

    public GifTextView(Context context) {
        super(context);
    }

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (text instanceof Spanned) {
            // Only spans present in the text passed to setText are hooked; spans added to that
            // text later are not.
            for (ImageSpan span : ((Spanned) text).getSpans(0, text.length(), ImageSpan.class)) {
                span.getDrawable().setCallback(this);
            }
        }
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Invalidates the whole view rather than only the drawable's bounds.
        invalidate();
    }
}
