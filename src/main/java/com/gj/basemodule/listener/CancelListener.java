/*
 * Single-method callback for reporting that something was cancelled.
 */
package com.gj.basemodule.listener;

public interface CancelListener {

    //取消事件
    public void onCancel();
}
