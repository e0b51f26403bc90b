/*
 * Computes each cell's offsets from its grid position alone, with column = position % spanCount.
 * Left and right insets are cut from the spacing so that one cell's right plus the next cell's
 * left always add up to exactly one horizontalSpacing, even when integer division rounds.
 * Subclasses choose which views count as cells by overriding gridPosition.
 */
package com.lormedex.calridex.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps between the cells of a grid of spanCount columns: horizontalSpacing between columns,
 * verticalSpacing between rows, and the same gaps on the outer edges when includeEdge is set.
 */
open class GridItemDecoration(
    private val spanCount: Int,
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    constructor(spanCount: Int, spacing: Int, includeEdge: Boolean) :
            this(spanCount, spacing, spacing, includeEdge)

    /**
     * The position of the view within the grid, or -1 for a view that takes no grid cell.
     */
    protected open fun gridPosition(view: View, parent: RecyclerView): Int =
        parent.getChildAdapterPosition(view)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = gridPosition(view, parent)
        if (position < 0) {
            return
        }
        // Assumes each item fills one span. spanCount must be positive, since 0 makes this throw
        // ArithmeticException.
        val column = position % spanCount
        if (includeEdge) {
            // For example, with 3 columns and spacing 30, columns 0, 1 and 2 get left/right insets
            // of 30/10, 20/20 and 10/30, so every inner gap is 10 + 20 = 30 and both outer edges
            // are 30.
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount
            outRect.right = (column + 1) * horizontalSpacing / spanCount
            if (position < spanCount) {
                // Only the first row gets a top gap, while every row gets a bottom gap, so rows
                // are one spacing apart with a spacing at both ends.
                outRect.top = verticalSpacing
            }
            outRect.bottom = verticalSpacing
        } else {
            // With the same 3 columns and spacing 30, the insets are 0/20, 10/10 and 20/0, so the
            // inner gaps are still 30 and the outer edges are 0.
            outRect.left = column * horizontalSpacing / spanCount
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount
            // Without edges, the vertical gap sits above every row except the first.
            if (position >= spanCount) {
                outRect.top = verticalSpacing
            }
        }
    }
}
