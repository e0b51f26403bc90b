/*
 * Spaces a two-column GridLayoutManager grid like HomeItemDecorationTheme7, with a gap above each
 * item and the inner gap split between neighbouring cells. It differs in that a full-width (span
 * size 2) item that is the last item also gets `space` below it. Unbound views and empty adapters
 * are left unchanged.
 */
package com.lormedex.calridex.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class HomeItemDecorationTheme8(
    private val layoutManager: GridLayoutManager,
    private val space: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Taken from the layout manager once, when the decoration is built.
     */
    private var spanCount: Int = layoutManager.spanCount

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val dataPosition = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount ?: -1
        if (dataPosition < 0 || itemCount <= 0) {
            return
        }

        // layout position inside the grid
        when (layoutManager.spanSizeLookup.getSpanSize(dataPosition)) {
            1 -> {
                // 取决于在本行的位置
                if (layoutManager.spanSizeLookup.getSpanIndex(dataPosition, spanCount) == 0) {
                    // 左侧
                    outRect.set(space, space, space / 2, 0)
                    // With itemCount 7, position 5 is a left cell at itemCount - 2 and gets a
                    // bottom gap. That only closes the grid if position 6 is its right-hand
                    // partner.
                    if (dataPosition == itemCount - 1 || dataPosition == itemCount - 2) {
                        outRect.bottom = space
                    }
                } else {
                    // 右侧
                    outRect.set(space / 2, space, space, 0)
                    if (dataPosition == itemCount - 1) {
                        outRect.bottom = space
                    }
                }
            }
            2 -> {
                // Only the final full-width item gets bottom space; earlier ones rely on the top
                // gap of the next item.
                if (dataPosition != itemCount - 1) {
                    outRect.set(space, space, space, 0)
                } else {
                    outRect.set(space, space, space, space)//最后一个加边距
                }
            }
            else -> {

            }
        }

    }

    /**
     * Instances are all equal, with hash 1.
     */
    override fun equals(other: Any?): Boolean = true
    override fun hashCode(): Int = 1
}
