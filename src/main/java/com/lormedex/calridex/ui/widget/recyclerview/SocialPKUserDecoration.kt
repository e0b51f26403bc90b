/*
 * Adds a horizontal gap of ToastUtils.dpToPx(7) to each item, on the right when isAllies is true
 * and on the left otherwise. Every instance compares equal, with hash 255.
 */
package com.lormedex.calridex.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import tv.zenlemex.core.util.ToastUtils

class SocialPKUserDecoration(private val isAllies: Boolean = true) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isAllies) {
            outRect.right = ToastUtils.dpToPx(7)
        } else {
            outRect.left = ToastUtils.dpToPx(7)
        }
    }

    override fun equals(other: Any?): Boolean = true
    override fun hashCode(): Int = 255
}
