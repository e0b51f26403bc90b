/*
 * Sets only the left and right offsets, taken from the view's adapter position and the adapter's
 * item count. When no adapter is attached, outRect is left as it was given.
 */
package com.lormedex.calridex.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The horizontal twin of VerticalItemSpaceDecoration: space after each item, and before the first
 * one when includeStart is set; the last item keeps its trailing space only when includeEnd is set.
 */
class HorizontalItemSpaceDecoration(
    private val space: Int,
    private val includeStart: Boolean = false,
    private val includeEnd: Boolean = false
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        parent.adapter?.let { adapter ->
            val position = parent.getChildAdapterPosition(view)
            // With space 8, three items and the defaults, the items get (0, 8), (0, 8) and (0, 0).
            // A view with no adapter position (-1) gets only the trailing space.
            val start = if (position == 0 && includeStart) space else 0
            val end = if (position == adapter.itemCount - 1 && !includeEnd) 0 else space
            outRect.set(start, 0, end, 0)
        }
    }
}
