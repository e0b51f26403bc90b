/*
 * Two parallel arrays define the emoji set. EmojiManager pairs them by index, so both must keep
 * the same order.
 */
package com.gj.rong.emoji;

import com.gj.rong.R;

/**
 * The emoji set: resIds[i] is the picture of the code codes[i], written in messages as "[code]".
 */
public final class EmojiData {
    public static final int[] resIds = {
            R.drawable.emoji_smile, R.drawable.emoji_laugh, R.drawable.emoji_cry, R.drawable.emoji_angry,
            R.drawable.emoji_shy, R.drawable.emoji_love, R.drawable.emoji_kiss, R.drawable.emoji_cool,
            R.drawable.emoji_sleep, R.drawable.emoji_surprise, R.drawable.emoji_heart, R.drawable.emoji_rose
    };

    /**
     * EmojiManager reads resIds at each code's position, so codes must never outnumber resIds.
     */
    public static final String[] codes = {
            "微笑", "大笑", "流泪", "发怒", "害羞", "色", "亲亲", "酷", "睡", "惊讶", "爱心", "玫瑰"
    };

    private EmojiData() {
    }
}
