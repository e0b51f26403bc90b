/*
 * Links web addresses in the given spannable in place and returns it. text only gates the call, so
 * null or empty text leaves the spannable unchanged.
 */
package com.gj.rong.utils;

import android.text.SpannableString;
import android.text.util.Linkify;

/**
 * Marks the web addresses of a shown chat text as links.
 */
public class SpanTextUtils {

    public static SpannableString applySpans(String text, SpannableString spannable) {
        if (text != null && !text.isEmpty()) {
            Linkify.addLinks(spannable, Linkify.WEB_URLS);
        }
        return spannable;
    }
}
