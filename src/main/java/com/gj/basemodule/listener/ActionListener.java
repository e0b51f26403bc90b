package com.gj.basemodule.listener;

/**
 * 动作监听器
 */
public interface ActionListener {
    /**
     * 完成
     */
    public void onDone();
}
