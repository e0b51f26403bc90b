/*
 * Every public entry point ends in convertEmoji. It first parses the text as legacy-mode HTML with
 * the caller's image getter and tag handler, then passes the result to EmojiParser.
 * buildSpannable, createSpannable and getSpannableString only forward to it.
 */
package com.gj.rong.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;

import com.gj.rong.emoji.EmojiParser;

/**
 * Chat texts may hold simple HTML (colours, <img> pictures) and "[code]" emoji: both become spans.
 */
public class SpannableUtils {

    public static SpannableString buildSpannable(Context context, String text, Html.ImageGetter imageGetter,
                                                 Html.TagHandler tagHandler) {
        return convertEmoji(context, text, imageGetter, tagHandler);
    }

    public static SpannableString convertEmoji(Context context, String text, Html.ImageGetter imageGetter,
                                               Html.TagHandler tagHandler) {
        return EmojiParser.parse(fromHtml(context, text, imageGetter, tagHandler));
    }

    public static Spannable fromHtml(Context context, String text, Html.ImageGetter imageGetter,
                                     Html.TagHandler tagHandler) {
        // Null text gives an empty spannable, which still goes through the emoji step.
        if (text == null) {
            return new SpannableString("");
        }
        // HTML treats raw newlines as spaces, so they become <br> first to keep the line breaks.
        // The result is wrapped in a SpannableString so it can carry further spans.
        return new SpannableString(Html.fromHtml(text.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler));
    }

    public static SpannableString createSpannable(Context context, String text, Html.ImageGetter imageGetter,
                                                  Html.TagHandler tagHandler) {
        return convertEmoji(context, text, imageGetter, tagHandler);
    }

    public static SpannableString getSpannableString(Context context, String text, Html.ImageGetter imageGetter,
                                                     Html.TagHandler tagHandler) {
        return convertEmoji(context, text, imageGetter, tagHandler);
    }
}
