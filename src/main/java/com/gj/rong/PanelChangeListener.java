/*
 * Each call carries the panel type, whether it is now shown, and the button.
 */
package com.gj.rong;

import android.view.View;

/**
 * Told when the chat screen opens or closes one of its bottom panels (type), with the button that
 * did it.
 */
public interface PanelChangeListener {
    void onPanelChange(int type, boolean show, View btn);
}
