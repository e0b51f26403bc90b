package com.lormedex.calridex.live.itembinder

/**
 * Callback for removing an item; position is the item's index in the list.
 */
interface OnItemRemovedListener {

    /**
     * item要移除时的回调
     *
     * @param position item的位置
     */
    fun onRemoved(position: Int)

}
