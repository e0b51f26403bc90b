/*
 * Puts `space` below items in a vertical list. includeStart adds a gap above the first item, and
 * includeEnd keeps a gap under the last item.
 */
package com.lormedex.calridex.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VerticalItemSpaceDecoration(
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
            val itemCount = adapter.itemCount
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            // Position 0 is tested first, so a single-item list always gets bottom space and
            // includeEnd has no effect on it.
            if (childAdapterPosition == 0) {
                if (includeStart)
                    outRect.set(0, space, 0, space)
                else
                    outRect.set(0, 0, 0, space)
            } else if (childAdapterPosition == itemCount - 1) {
                if (includeEnd) {
                    outRect.set(0, 0, 0, space)
                } else {
                    // Without includeEnd the last item sits flush with the list end.
                    outRect.set(0, 0, 0, 0)
                }
            } else
                outRect.set(0, 0, 0,space)
        }
    }
}
