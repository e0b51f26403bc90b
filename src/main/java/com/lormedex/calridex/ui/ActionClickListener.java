/*
 * Abstract base of click listeners that keeps the room's listener and a text; subclasses supply
 * onClick and use both protected fields there.
 */
package com.lormedex.calridex.ui;

import android.view.View;

import com.lormedex.calridex.listener.AudienceActionListener;

/**
 * A click in a room that hands its text (a link or a room id) on to the room's
 * {@link AudienceActionListener}.
 */
public abstract class ActionClickListener implements View.OnClickListener {
    protected final AudienceActionListener listener;
    protected final String text;

    public ActionClickListener(AudienceActionListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }
}
