/*
 * A PopupWindow base that routes Handler messages to an overridable onMessage. The handler holds
 * the popup only through a weak reference. Once the popup has been collected, pending or delayed
 * messages are dropped instead of delivered. Subclasses send, delay and cancel messages by their
 * what code.
 */
package com.lormedex.calridex.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

/**
 * <p/>
 * 1、封装基于Handler的消息派发；
 * 2、使用弱引用连接Handler与Popup，防止出现内存泄露情况；
 */
public class MessagePopupWindow extends PopupWindow {

    // Handler内部以弱引用持有Popup，防止出现内存泄露
    protected MessageHandler2 handler;

    public Context context;
    public MessagePopupWindow(Context context) {
        // Handler's no-argument constructor binds to the constructing thread's Looper, so the
        // popup must be created on a thread that has one.
        handler = new MessageHandler2(this);
        this.context = context;
    }

    /**
     * l is the delay in milliseconds before a message with this what code is posted to onMessage.
     */
    public void sendDelayedMessage(int what, long l) {
        if (null != handler) {
            handler.sendEmptyMessageDelayed(what, l);
        }
    }

    public void sendMessage(Message msg) {
        if (null != handler) {
            handler.sendMessage(msg);
        } else {
            // If a subclass has cleared the handler, the message is handled at once on the calling
            // thread.
            onMessage(msg);
        }
    }

    protected void sendEmptyMessage(int what) {
        if (null != handler) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * This removes only messages not yet delivered; one already being handled is unaffected.
     */
    public void cancelMessages(int what) {
        if (null != handler) {
            handler.removeMessages(what);
        }
    }

    /**
     * 需用外部继承来处理
     * @param msg
     */
    protected void onMessage(Message msg) {
    }

    private static class MessageHandler2 extends Handler {

        private final WeakReference<MessagePopupWindow> parentRef;

        public MessageHandler2(MessagePopupWindow popup) {
            parentRef = new WeakReference<MessagePopupWindow>(popup);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null result means the popup has been garbage collected, and the message is
            // ignored.
            MessagePopupWindow popup = parentRef.get();
            if (null != popup) {
                popup.onMessage(msg);
            }
        }
    }
}
