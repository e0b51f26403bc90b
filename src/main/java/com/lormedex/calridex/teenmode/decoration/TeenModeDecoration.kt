/*
 * Gives each grid cell a share of the spacing by its column, so that all columns stay equal in
 * width; rows that span the whole grid get no offsets at all.
 */
package com.lormedex.calridex.teenmode.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the cells of the teen mode grid: space between and around the cells, none on the sides
 * of full-width rows.
 */
class TeenModeDecoration(private val layoutManager: GridLayoutManager, private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val spanCount = layoutManager.spanCount
        val lookup = layoutManager.spanSizeLookup
        if (lookup.getSpanSize(position) >= spanCount) {
            return
        }
        val column = lookup.getSpanIndex(position, spanCount)
        // With spanCount 2 and space 30, column 0 gets left 30 and right 15, and column 1 gets
        // left 15 and right 30. That is 30 at each edge and 15 + 15 between, with each cell losing
        // 45.
        outRect.left = space - column * space / spanCount
        outRect.right = (column + 1) * space / spanCount
        outRect.top = space
    }
}
