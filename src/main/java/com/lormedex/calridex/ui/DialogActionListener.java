package com.lormedex.calridex.ui;

import android.view.View;

import com.lormedex.calridex.listener.AudienceActionListener;

/**
 * Opens the link in the text for mode 1 and the room it names for mode 2; any other mode does
 * nothing.
 */
public class DialogActionListener extends ActionClickListener {
    private int mode;

    public DialogActionListener(AudienceActionListener listener, String text, int mode) {
        super(listener, text);
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // With no listener the click is ignored.
        if (listener != null) {
            if (this.mode == 1) {
                listener.onOpenUrl(text);
            } else if (mode == 2) {
                listener.onOpenRoom(text);
            }
        }
    }
}
