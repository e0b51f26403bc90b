/*
 * Gives every item in a RecyclerView a 5dp gap on its right side and no other offset.
 */
package com.zenlemex.chatapp.widgets.item;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import tv.zenlemex.core.util.ToastUtils;

public class GalleryItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The super call zeroes outRect first, so only the right edge is set.
        outRect.right = ToastUtils.dpToPx(5);
    }
}
