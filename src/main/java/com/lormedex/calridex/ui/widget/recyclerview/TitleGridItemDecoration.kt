/*
 * Subtracts one from every adapter position before the grid math, so adapter item 0 becomes -1 and
 * gets no offsets. Item 1 is laid out as grid cell 0 in column 0, and so on.
 */
package com.lormedex.calridex.ui.widget.recyclerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * GridItemDecoration for a grid whose first row is a full-width title: the title gets no gaps and
 * the cells are spaced as if the grid began after it.
 */
class TitleGridItemDecoration(spanCount: Int, spacing: Int, includeEdge: Boolean) :
    GridItemDecoration(spanCount, spacing, includeEdge) {

    override fun gridPosition(view: View, parent: RecyclerView): Int =
        parent.getChildAdapterPosition(view) - 1
}
