/*
 * Holds a user's nickname, type, id and colour. The span paints its text in that colour without
 * underline, and a tap hands the stored values to the listener.
 */
package com.lormedex.calridex.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.lormedex.calridex.listener.AudienceActionListener;

/**
 * A user's name in room text: drawn in its colour without underline; a tap opens the user's card
 * through the room's {@link AudienceActionListener}.
 */
public class UserNameClickableSpan extends ClickableSpan {
    private final AudienceActionListener listener;
    private final String nickname;
    private final String userType;
    private final String uid;
    private final int color;

    public UserNameClickableSpan(AudienceActionListener listener, String nickname, String userType, String uid, int color) {
        this.listener = listener;
        this.nickname = nickname;
        this.userType = userType;
        this.uid = uid;
        this.color = color;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (listener != null) {
            // Passes null as the first argument and the stored uid, nickname and user type after
            // it; with no listener a tap does nothing.
            listener.onMessageSent(null, uid, nickname, userType);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
