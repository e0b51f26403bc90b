/*
 * Sets offsets for grid items whose span size is 1. The first column gets a full left gap and a
 * half right gap. Other columns get a half left gap and a full right gap. Each item gets a full
 * top gap, except that includeTopEdge can zero it for the first row. Items of span size 2 get zero
 * offsets, and other span sizes leave outRect unchanged.
 */
package com.lormedex.calridex.live.ui

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MainItemDecoration(private val layoutManager: GridLayoutManager, private val space: Int, private val includeTopEdge: Boolean = true) : RecyclerView.ItemDecoration() {

    private val spanCount: Int = layoutManager.spanCount

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)

        //没有间距
        val itemCount = parent.adapter?.itemCount ?: -1
        // A position of -1 (no adapter position) or a missing or empty adapter leaves the offsets
        // unchanged.
        if (position < 0 || itemCount <= 0) {
            return
        }

        when (layoutManager.spanSizeLookup.getSpanSize(position)) {
            1 -> {
                // In the first column only position 0 takes the includeTopEdge choice, while the
                // other columns check span group 0, the first row. With a space of 15, the half
                // gap is 7, because 7.5 is truncated.
                if (layoutManager.spanSizeLookup.getSpanIndex(position, spanCount) == 0) {
                    if (position == 0) {
                        //第一个可能带空白区域在顶部
                        outRect.set(space, if (includeTopEdge) space else 0, (space / 2f).toInt(), 0)
                    } else {
                        outRect.set(space, space, (space / 2f).toInt(), 0)
                    }
                } else {
                    if (layoutManager.spanSizeLookup.getSpanGroupIndex(position, spanCount) == 0) {
                        //第一个可能带空白区域在顶部
                        outRect.set((space / 2f).toInt(), if (!includeTopEdge) 0 else space, space, 0)
                    } else {
                        outRect.set((space / 2f).toInt(), space, space, 0)
                    }
                }
            }
            2 -> {
                outRect.set(0, 0, 0, 0)
            }
        }
    }

    // 所有实例都视为相等
    override fun equals(other: Any?): Boolean {
        return true
    }

    override fun hashCode(): Int {
        return 1
    }
}
