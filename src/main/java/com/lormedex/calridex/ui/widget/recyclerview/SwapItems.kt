/*
 * Replaces a MultiTypeAdapter's items and notifies it.
 */
package com.lormedex.calridex.ui.widget.recyclerview

import androidx.recyclerview.widget.DiffUtil
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 更新Adapter的数据
 */
@JvmOverloads
fun MultiTypeAdapter.swapItems(newItems: List<*>, callback: DiffUtil.Callback?, useDiffUtil: Boolean = true) {
    if (useDiffUtil && callback != null) {
        // The diff runs synchronously on the calling thread with move detection off, before
        // setItems, so the callback must hold the old list and newItems.
        val result = DiffUtil.calculateDiff(callback, false)
        this.setItems(newItems)
        result.dispatchUpdatesTo(this)
    } else {
        this.setItems(newItems)
        notifyDataSetChanged()
    }
}
