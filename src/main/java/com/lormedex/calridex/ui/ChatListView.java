/*
 * ListView that lets one optional listener observe every touch event before the list's normal
 * dispatch runs. The listener is set with setOnDispatchTouchListener.
 */
package com.lormedex.calridex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ChatListView extends ListView {

    private ChatListTouchListener touchListener;

    public ChatListView(Context context) {
        super(context);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDispatchTouchListener(ChatListTouchListener chatListTouchListener) {
        this.touchListener = chatListTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees each event first but cannot consume it, because the result always
        // comes from the ListView's own dispatch.
        if (this.touchListener != null) {
            this.touchListener.onDispatchTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface ChatListTouchListener {
        void onDispatchTouch(View v, MotionEvent event);
    }
}
