/*
 * Scans a text with a regex for bracketed tokens and lays an image span over each one EmojiManager
 * knows. Unknown tokens stay plain text.
 */
package com.gj.rong.emoji;

import android.content.Context;
import android.text.SpannableString;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.ToastUtils;

/**
 * Shows each known "[code]" in a text as its emoji picture; the text itself and its other spans stay.
 */
public class EmojiParser {
    /**
     * Matches "[", then one or more non-bracket characters, then "]". So "[[a]" matches only
     * "[a]", and "[]" never matches.
     */
    private static final Pattern EMOJI = Pattern.compile("\\[[^\\[\\]]+]");

    public static SpannableString parse(CharSequence text) {
        // A null text becomes an empty result rather than throwing.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Context context = ToastUtils.getContext();
        EmojiManager manager = EmojiManager.getInstance(context);
        Matcher matcher = EMOJI.matcher(spannable);
        while (matcher.find()) {
            int resId = manager.getResId(matcher.group());
            if (resId != 0) {
                manager.setEmojiSpan(context, spannable, resId, matcher.start(), matcher.end());
            }
        }
        return spannable;
    }

    public static SpannableString getExpressionString(String text) {
        return parse(text);
    }
}
