/*
 * Callback interface with hooks for the start, success, error and completion stages.
 */
package com.gj.basemodule.listener;

/**
 * 生命周期监听
 */
public interface LifecycleListener {

    public void onStart();

    public void onSuccess();

    public void onError();

    public void onComplete();

}
