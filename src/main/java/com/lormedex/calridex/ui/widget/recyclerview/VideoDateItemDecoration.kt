/*
 * Spaces a two-column GridLayoutManager grid for the video date list. Cells get a gap above them,
 * and single-span cells split the inner gap in half. Only the final cells get bottom space. Items
 * at positions 0 and 1 lose their top gap, whether they are full-width or single-span.
 */
package com.lormedex.calridex.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 视频约会
 */
class VideoDateItemDecoration(private val layoutManager: GridLayoutManager,
                              private val space: Int) : RecyclerView.ItemDecoration() {

    /**
     * Read from the layout manager once, at construction.
     */
    private var spanCount: Int = layoutManager.spanCount

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val dataPosition = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount ?: -1
        // Unbound views and missing or empty adapters get no offsets.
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
                    // For itemCount 6, positions 4 and 5 form the last row and both get bottom
                    // `space`.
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

                // Runs after the side and bottom offsets are set, so positions 0 and 1 keep those
                // and only their top gap is cleared.
                when (dataPosition) {
                    0 -> outRect.top = 0
                    1 -> outRect.top = 0
                }

            }
            2 -> {
                // Full-width items at positions 0 and 1 sit flush with the top, and later ones get
                // `space` above.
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
     * Any two instances compare equal and hash to 1.
     */
    override fun equals(other: Any?): Boolean = true
    override fun hashCode(): Int = 1
}
