/*
 * Static wrapper over Html.fromHtml in legacy mode. A null text yields an empty Spanned, and
 * images and unknown tags go to the given getter and handler.
 */
package com.lormedex.calridex.text.html;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

/**
 * Text of the server's simple HTML (gift descriptions and the like) as styled text.
 */
public final class HtmlParser {
    private HtmlParser() {
    }

    public static Spanned parse(Context context, String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
    }
}
