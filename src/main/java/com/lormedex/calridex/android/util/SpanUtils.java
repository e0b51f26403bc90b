/*
 * Each public helper resolves a colour and passes it with the text to the private color method,
 * which wraps the whole text in a single ForegroundColorSpan. Colour resources are resolved
 * through ContextCompat, and hex strings through Color.parseColor.
 */
package com.lormedex.calridex.android.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

/**
 * Coloured text spans for the live and fans medal screens.
 */
public class SpanUtils {
    /** The fans medal's name colour. */
    private static final int FANS_MEDAL_COLOR = Color.parseColor("#FF0071");

    private static SpannableString color(CharSequence text, int color) {
        // Null text becomes an empty span instead of throwing.
        SpannableString span = new SpannableString(text == null ? "" : text);
        // The span runs from 0 to the length, so every character gets the colour.
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** A string resource in a colour resource. */
    public static SpannableString stringResColorText(Context context, int stringRes, int colorRes) {
        return color(context.getString(stringRes), ContextCompat.getColor(context, colorRes));
    }

    /** A text in a colour resource. */
    public static SpannableString colorTextRes(Context context, CharSequence text, int colorRes) {
        return color(text, ContextCompat.getColor(context, colorRes));
    }

    /** A text in a colour given as "#rrggbb". */
    public static SpannableString colorHexText(CharSequence text, String hexColor) {
        // Color.parseColor throws IllegalArgumentException for text it cannot read, so hexColor
        // must be a valid colour string such as "#FF0071".
        return color(text, Color.parseColor(hexColor));
    }

    /** A fans medal's name. */
    public static SpannableString fansMedalText(Context context, CharSequence text) {
        return color(text, FANS_MEDAL_COLOR);
    }
}
