package com.lormedex.calridex.ui;

import android.view.View;

import com.lormedex.calridex.listener.AudienceActionListener;

/**
 * Sends the click to the listener's primary action for mode 1, secondary action for mode 2; any
 * other mode does nothing.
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
                listener.onPrimaryAction(text);
            } else if (mode == 2) {
                listener.onSecondaryAction(text);
            }
        }
    }
}
