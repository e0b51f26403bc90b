/*
 * Spaces a GridLayoutManager grid with the gap above each item rather than below. Single-span
 * cells get `space` on the outer side and half on the inner side. Only the final cells get bottom
 * space. Full-width (span size 2) items at positions 0 and 1 get no top gap, and later ones do.
 */
package com.lormedex.calridex.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class HomeItemDecoration(private val layoutManager: GridLayoutManager,
                         private val space: Int) : RecyclerView.ItemDecoration() {

    private var spanCount: Int = layoutManager.spanCount

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val dataPosition = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount ?: -1
        // No adapter gives itemCount -1, and a detached view gives a negative position; both leave
        // outRect untouched.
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
                    // With itemCount 6, position 4 (left) and position 5 (right) share the last
                    // row and both get bottom space. With itemCount 5, position 4 is a lone left
                    // cell and matches itemCount - 1.
                    if (dataPosition == itemCount - 1 || dataPosition == itemCount - 2) {
                        outRect.bottom = space
                    }
                } else {
                    // 右侧
                    outRect.set(space / 2, space, space, 0)
                    // A right cell is only closed at the bottom when it is the very last item.
                    if (dataPosition == itemCount - 1) {
                        outRect.bottom = space
                    }
                }
            }
            2 -> {
                // Positions 0 and 1 are the only full-width items that sit flush with the top.
                when (dataPosition) {
                    0 -> //顶部无space
                        outRect.set(space, 0, space, 0)
                    1 -> //顶部无space
                        outRect.set(space, 0, space, 0)
                    else -> //顶部+space
                        outRect.set(space, space, space, 0)
                }
            }
            else -> {

            }
        }

    }

    /**
     * All instances compare equal with constant hash 1.
     */
    override fun equals(other: Any?): Boolean = true
    override fun hashCode(): Int = 1
}
