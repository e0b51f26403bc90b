package com.gj.basemodule.listener;

/**
 * The gift panel shown during a call.
 */
public interface ICallGiftPanelInterface {
    void setStateListener(BooleanCallback listener);

    void release();

    boolean isActive();

    void onStart();
}
