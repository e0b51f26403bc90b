/*
 * An Html.ImageGetter that returns an empty placeholder at once and fills it when Glide has loaded
 * the picture, scaled down to at most maxSize pixels wide. The text view is then set again so the
 * enlarged placeholder is laid out.
 */
package com.gj.rong.utils;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the pictures of <img> tags in a chat text into the text view, each at most maxSize wide.
 */
public class EmojiImageGetter implements Html.ImageGetter {
    private final TextView textView;
    private final int maxSize;

    public EmojiImageGetter(TextView textView, int maxSize) {
        this.textView = textView;
        this.maxSize = maxSize;
    }

    @Override
    public Drawable getDrawable(String source) {
        LevelListDrawable holder = new LevelListDrawable();
        // Zero bounds keep the placeholder from taking space in the text until the bitmap arrives.
        holder.setBounds(0, 0, 0, 0);
        Glide.with(textView).asBitmap().load(source).into(new CustomTarget<android.graphics.Bitmap>() {
            @Override
            public void onResourceReady(@NonNull android.graphics.Bitmap bitmap, @Nullable Transition<? super android.graphics.Bitmap> transition) {
                BitmapDrawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
                int width = Math.min(bitmap.getWidth(), maxSize);
                // The height keeps the aspect ratio using integer division: a 200×100 bitmap with
                // maxSize 64 gives 64×32. A zero-width bitmap gives height 0 instead of dividing
                // by zero.
                int height = bitmap.getWidth() == 0 ? 0 : bitmap.getHeight() * width / bitmap.getWidth();
                holder.addLevel(1, 1, drawable);
                holder.setBounds(0, 0, width, height);
                holder.setLevel(1);
                // Setting the same text again makes the view measure its spans anew, so the new
                // bounds and level take effect.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return holder;
    }
}
