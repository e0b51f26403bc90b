/*
 * A FrameLayout with only the inflation constructor, so it comes from an XML layout.
 * FansMedalListener is the contract through which it asks the room for the anchor's id, the medal
 * actions and closing the keyboard.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The fans-medal area of the live room; what the room does for it goes through its listener.
 */
public class LiveFansMedalLayout extends FrameLayout {

    public LiveFansMedalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface FansMedalListener {
        /** Sets, wears or takes off a fans medal of the room's anchor. */
        void onRoomAction(int contextType, String actionParams);

        String getModeratorId();

        /** Closes the keyboard. */
        void closeKeyboard();
    }
}
