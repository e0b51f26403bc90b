/*
 * Adapts two lists to DiffUtil.Callback. It leaves identity and content comparison to subclasses
 * through isSameItem and isSameContent. Out-of-range or null entries count as different rather
 * than throwing.
 */
package com.lormedex.calridex.ui.widget.recyclerview

import androidx.recyclerview.widget.DiffUtil

abstract class SimpleDiffCallback(private val oldItems: List<*>, private val newItems: List<*>) :
    DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    /**
     * Items of different runtime classes are never the same, so isSameItem only sees pairs of one
     * class. An index error or a null element (through !!) yields false.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = try {
        val itemOld = oldItems[oldItemPosition]!!
        val itemNew = newItems[newItemPosition]!!
        itemOld.javaClass == itemNew.javaClass && isSameItem(itemOld, itemNew)
    } catch (e: Exception) {
        false
    }

    /**
     * No class check here, because DiffUtil calls this only after areItemsTheSame returned true.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = try {
        val oldItem = oldItems[oldItemPosition]!!
        val newItem = newItems[newItemPosition]!!
        isSameContent(oldItem, newItem)
    } catch (e: Exception) {
        false
    }

    /*** 是否为同样的item */
    abstract fun isSameItem(oldItem: Any, newItem: Any): Boolean

    /*** 要比较item的那些内容是否相同 */
    abstract fun isSameContent(oldItem: Any, newItem: Any): Boolean
}
