package com.zenlemex.chatapp.mine.setting

/**
 * 触发Item事件监听器
 */
interface OnItemActionListener<T> {

    /**
     * Item中的一个动作被触发
     */
    fun onItemAction(bean: T, position: Int)
}
