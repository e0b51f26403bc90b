/*
 * Declares one closePage() callback that takes and returns nothing.
 */
package com.gj.basemodule.base;

/**
 * Activity持有的一些Fragment关注Activity生命周期事件的回调
 * */
public interface ActivityLifecycleListener {
    void closePage();
}
