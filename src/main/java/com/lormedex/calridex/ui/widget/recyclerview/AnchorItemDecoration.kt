/*
 * Gives every item `space` on its left, top and right and nothing below; equals always returns
 * true and hashCode returns 1, so any two instances compare equal.
 */
package com.lormedex.calridex.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class AnchorItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, space, space, 0)
    }

    override fun equals(other: Any?): Boolean = true
    override fun hashCode(): Int = 1
}
