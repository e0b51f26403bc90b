/*
 * A lazily created singleton that maps each written emoji text to its drawable, with the map built
 * once from EmojiData. It also lays that drawable over text as a 20dp ImageSpan. EmojiParser calls
 * getResId and setEmojiSpan for each bracketed match it finds.
 */
package com.gj.rong.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns emoji codes into the text written in messages ("[code]") and that text into picture spans.
 */
public class EmojiManager {
    private static EmojiManager instance;

    private final Map<String, Integer> resIdsByText = new HashMap<>();

    private EmojiManager() {
        for (int i = 0; i < EmojiData.codes.length; i++) {
            // The keys are the written form, so a code x is stored under "[x]", matching what
            // EmojiParser extracts.
            resIdsByText.put(convertCode(EmojiData.codes[i]), EmojiData.resIds[i]);
        }
    }

    /**
     * synchronized so that concurrent first calls build only one instance and one map.
     */
    public static synchronized EmojiManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiManager();
        }
        return instance;
    }

    public String convertCode(String code) {
        return "[" + code + "]";
    }

    /**
     * The picture for a written emoji such as "[微笑]", or 0 when the text is no known emoji.
     */
    public int getResId(String text) {
        Integer resId = resIdsByText.get(text);
        // Returns 0 for unknown text. 0 is Android's null resource id, which is why callers test
        // for it.
        return resId == null ? 0 : resId;
    }

    public SpannableString getEmojiSpan(Context context, int resId, String text) {
        SpannableString spannable = new SpannableString(text);
        setEmojiSpan(context, spannable, resId, 0, text.length());
        return spannable;
    }

    /**
     * Package-private so EmojiParser can span one match inside a longer text. A missing drawable
     * leaves the text unchanged.
     */
    void setEmojiSpan(Context context, SpannableString spannable, int resId, int start, int end) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return;
        }
        // This is 20dp in pixels; for example, density 3.0 gives a 60px square.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        drawable.setBounds(0, 0, size, size);
        // EXCLUSIVE_EXCLUSIVE so that text typed right at either edge does not become part of the
        // picture.
        spannable.setSpan(new ImageSpan(drawable), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
