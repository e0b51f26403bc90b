/*
 * Sets fixed 8dp offsets on every item, so neighbours are separated by their left offsets alone.
 * Only the end of the list gets a matching right margin.
 */
package com.gj.rong.room

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import tv.zenlemex.core.util.ToastUtils

/**
 * 处理item间距
 */
class GifItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * 为每个item都设置间距  如果当前view为最后一个item则加一个右边的间距
     * @param outRect Rect
     * @param view View
     * @param parent RecyclerView
     * @param state RecyclerView.State
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every item gets 8dp top, bottom and left; only the last adds 8dp right.
        super.getItemOffsets(outRect, view, parent, state)
        // The offsets are assigned, not added, so they replace whatever the superclass set.
        outRect.bottom = ToastUtils.dpToPx(8)
        outRect.top = ToastUtils.dpToPx(8)
        outRect.left = ToastUtils.dpToPx(8)

        // Throws if the RecyclerView has no adapter; e.g. with 5 items only position 4 gets right
        // padding.
        if (parent.getChildLayoutPosition(view) == parent.adapter!!.itemCount - 1) {
            // Other items keep the right offset the superclass left, which is zero for the base
            // ItemDecoration.
            outRect.right = ToastUtils.dpToPx(8)
        }
    }
}
