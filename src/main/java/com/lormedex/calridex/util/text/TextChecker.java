/*
 * Both checks walk the string by code point, so a surrogate pair counts as one character, and both
 * return false for null or empty text. isAllEmoji accepts only code points that isEmoji allows.
 * isSupportedText accepts only Han characters and ASCII letters and digits.
 */
package com.lormedex.calridex.util.text;

import android.text.TextUtils;

/**
 * Checks on names that users type, such as fans medal names.
 */
public final class TextChecker {

    private TextChecker() {
    }

    /**
     * True when the text is not empty and every character is an emoji: a symbol outside the basic
     * plane, a symbol such as a dingbat, or a joiner or variation selector between them.
     */
    public static boolean isAllEmoji(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (!isEmoji(codePoint)) {
                return false;
            }
            i += Character.charCount(codePoint);
        }
        return true;
    }

    /**
     * True when every character is a Chinese character, a Latin letter or a digit.
     */
    public static boolean isSupportedText(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            boolean chinese = Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN;
            // The < 0x80 bound keeps only ASCII, so "ab12" passes while accented letters and
            // full-width digits fail.
            boolean latinOrDigit = codePoint < 0x80 && Character.isLetterOrDigit(codePoint);
            if (!chinese && !latinOrDigit) {
                return false;
            }
            i += Character.charCount(codePoint);
        }
        return true;
    }

    /**
     * Any code point from U+1F000 up passes, as does any OTHER_SYMBOL such as U+2764. U+200D is
     * the zero-width joiner, and U+FE00 to U+FE0F are the variation selectors.
     */
    private static boolean isEmoji(int codePoint) {
        return codePoint >= 0x1F000
                || Character.getType(codePoint) == Character.OTHER_SYMBOL
                || codePoint == 0x200D
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F);
    }
}
