/*
 * Gives a GridLayoutManager grid the same spacing as HomeItemDecoration, with one difference.
 * Full-width (span size 2) items always get a top gap, at any position. Single-span cells split
 * the inner gap in half, and only the final cells receive bottom space.
 */
package com.lormedex.calridex.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class HomeItemDecorationTheme7(private val layoutManager: GridLayoutManager,
                               private val space: Int) : RecyclerView.ItemDecoration() {

    /**
     * Captured once from the layout manager at construction.
     */
    private var spanCount: Int = layoutManager.spanCount

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val dataPosition = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount ?: -1
        // Returns early for unbound views or a missing or empty adapter.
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
                    // For itemCount 4, position 2 is a left cell with index itemCount - 2 and gets
                    // bottom `space`, as does position 3 on the right.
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
                // Full-width items get side and top space but no bottom.
                outRect.set(space, space, space, 0)
            }
            else -> {

            }
        }

    }

    /**
     * Every instance is equal and hashes to 1.
     */
    override fun equals(other: Any?): Boolean = true
    override fun hashCode(): Int = 1
}
