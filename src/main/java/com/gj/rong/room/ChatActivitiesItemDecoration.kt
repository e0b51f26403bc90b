/*
 * Gives only the list's final item an extra bottom offset, worked out on every layout pass from
 * the adapter's current count.
 */
package com.gj.rong.room

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import tv.zenlemex.core.util.ToastUtils

/**
 * 聊天活动item间隔
 */
class ChatActivitiesItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // Only the last item gets 75dp of bottom space; throws if no adapter is set.
        if (parent.getChildLayoutPosition(view) == parent.adapter!!.itemCount - 1) {
            // This is 75dp in pixels.
            outRect.bottom = ToastUtils.dpToPx(75)
        }
    }
}
