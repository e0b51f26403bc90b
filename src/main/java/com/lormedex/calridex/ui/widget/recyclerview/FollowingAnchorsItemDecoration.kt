/*
 * Insets the cells of a GridLayoutManager grid by their span size and column. Full-width items
 * (span size 2) get `space` on both sides and below. Single-span items get `space` on their outer
 * edge and half of it on the inner edge, so two neighbours leave one full `space` between them.
 * Items with any other span size get no offsets.
 */
package com.lormedex.calridex.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 *
 * 关注列表
 *
 */
class FollowingAnchorsItemDecoration(private val layoutManager: GridLayoutManager,
                                     private val space: Int) : RecyclerView.ItemDecoration() {

    /**
     * Read once at construction, so later changes to the layout manager's span count are not seen
     * here.
     */
    private val spanCount: Int = layoutManager.spanCount

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val dataPosition = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount ?: -1
        // Skips views with no adapter position and cases where the adapter is missing (itemCount
        // becomes -1) or empty.
        if (dataPosition < 0 || itemCount <= 0) {
            return
        }

        // layout position inside the grid
        when (layoutManager.spanSizeLookup.getSpanSize(dataPosition)) {
            2 -> {
                outRect.set(space, 0, space, space)
            }
            1 -> {
                // 取决于在本行的位置
                if (layoutManager.spanSizeLookup.getSpanIndex(dataPosition, spanCount) == 0) {
                    // 左侧
                    outRect.set(space, 0, space / 2, space)
                } else {
                    // 右侧
                    outRect.set(space / 2, 0, space, space)
                }
            }
            else -> {

            }
        }

    }

    /**
     * Every instance equals every other and shares hash 1.
     */
    override fun equals(other: Any?): Boolean = true
    override fun hashCode(): Int = 1
}
