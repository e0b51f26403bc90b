/*
 * Builds one-character spannables whose image span draws a SlotDrawable of fixed size. The
 * resource overload fills the slot at once. The URL overload starts a Glide load, fills the slot
 * when it completes and then calls the callback. The span holds the same slot object, so setting
 * the text again draws the loaded image.
 */
package com.gj.basemodule.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Images inside text: a one-character {@link SpannableString} drawing the image at the given size.
 * A network image is blank until it has loaded; then the callback is told, so the text can be set
 * again.
 */
public final class ImageSpanHelper {

    public interface SpanCallback {
        void onFinish();
    }

    private ImageSpanHelper() {
    }

    public static SpannableString getImageSpan(Context context, @DrawableRes int res, int width, int height, SpanCallback callback) {
        SlotDrawable slot = new SlotDrawable(width, height);
        // The image is ready here, so the callback is never called.
        slot.image = ContextCompat.getDrawable(context, res);
        return span(slot);
    }

    public static SpannableString getImageSpan(Context context, String url, int width, int height, final SpanCallback callback) {
        final SlotDrawable slot = new SlotDrawable(width, height);
        // Loading through the application context keeps the request from following the caller's
        // lifecycle, and the target asks for width by height.
        Glide.with(context.getApplicationContext()).load(url).into(new CustomTarget<Drawable>(width, height) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                slot.image = resource;
                if (callback != null) {
                    callback.onFinish();
                }
            }

            // Clearing leaves the last image in the slot. A failed load calls nothing, so the slot
            // stays blank and the callback is not run.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return span(slot);
    }

    private static SpannableString span(Drawable drawable) {
        // The single space is the character the image replaces.
        SpannableString text = new SpannableString(" ");
        text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** A fixed-size place for an image that may arrive later. */
    private static final class SlotDrawable extends Drawable {
        Drawable image;

        SlotDrawable(int width, int height) {
            // ImageSpan sizes the character from the drawable's bounds, so these fixed bounds set
            // its width and height before any image exists.
            setBounds(0, 0, width, height);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (image != null) {
                // Each draw stretches the image to the slot's bounds.
                image.setBounds(getBounds());
                image.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
