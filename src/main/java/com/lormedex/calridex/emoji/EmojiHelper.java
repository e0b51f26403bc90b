/*
 * One app-wide instance keeps the face size, 20 dp in pixels. The ImageSpan covers the whole code,
 * so the code text stays in the string beneath the picture.
 */
package com.lormedex.calridex.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

/**
 * Face codes in chat text: the code of a face and the text that shows its picture in place of the code.
 */
public class EmojiHelper {
    private static EmojiHelper instance;
    private final int faceSize;

    private EmojiHelper(Context context) {
        // Truncated, not rounded: 20 dp at density 2.75 gives 55 px.
        faceSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public static synchronized EmojiHelper getInstance(Context context) {
        if (instance == null) {
            // The size is fixed from the density at the first call; contexts passed later are
            // ignored.
            instance = new EmojiHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** The code written into a message for the face of the given text, in square brackets. */
    public String toFaceCode(String faceText) {
        // Bracketed text is kept as it is, so "smile" and "[smile]" both give "[smile]".
        return faceText.startsWith("[") && faceText.endsWith("]") ? faceText : "[" + faceText + "]";
    }

    /** The face code as text that shows the face's picture. */
    public SpannableString createFaceSpannable(Context context, int resId, String faceCode) {
        SpannableString spannable = new SpannableString(faceCode);
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // Without a drawable, the code stays as plain text.
        if (drawable != null) {
            drawable.setBounds(0, 0, faceSize, faceSize);
            spannable.setSpan(new ImageSpan(drawable), 0, faceCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
