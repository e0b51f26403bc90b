/*
 * Static helpers for chat rows. A tap debouncer shares one timestamp across every caller, and a
 * clipboard copy reports whether it happened. A one-character span draws a drawable resource at a
 * square size. copy does the same as copyToClipboard.
 */
package com.gj.rong.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import tv.zenlemex.core.util.ToastUtils;

/**
 * Drops taps that come too soon after the last one, and small text helpers of the chat rows:
 * copying to the clipboard and an icon as a text span.
 */
public class ClickThrottle {
    /**
     * All callers share this value, so a tap anywhere throttles the next tap anywhere else. 0
     * means no tap has been accepted yet.
     */
    private static long lastClickTime;

    /**
     * True when the previous tap was less than intervalMillis ago; otherwise the tap is recorded.
     */
    public static boolean isThrottled(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        // The first tap always passes. A throttled tap leaves the time unchanged, so the interval
        // counts from the last accepted tap: with 500 ms, taps at 1000, 1300 and 1600 pass, are
        // throttled and pass.
        if (lastClickTime != 0 && now - lastClickTime < intervalMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns false without touching the clipboard when there is no service or no text.
        if (manager == null || text == null) {
            return false;
        }
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    public static boolean copy(Context context, String text) {
        return copyToClipboard(context, text);
    }

    public static CharSequence createIconSpan(int resId, int size) {
        // The single space is the character the ImageSpan replaces. If the drawable cannot be
        // loaded, a plain space is returned.
        SpannableString span = new SpannableString(" ");
        Drawable drawable = ContextCompat.getDrawable(ToastUtils.getContext(), resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
            span.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
