/*
 * Spaces quick items in a RecyclerView. Every item gets 14dp left and right insets, the first
 * adapter position gets a 14dp top inset, and each later item gets 10dp. The bottom inset is never
 * set.
 */
package com.gj.rong.itembinder;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import tv.zenlemex.core.util.ToastUtils;

public class QuickItemDecoration extends RecyclerView.ItemDecoration {


    public QuickItemDecoration() {

    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view being removed can report NO_POSITION (-1), which takes the 10dp branch.
        int position = parent.getChildAdapterPosition(view);
        outRect.left = ToastUtils.dp2px(14);
        outRect.right = ToastUtils.dp2px(14);

        if (position == 0) {
            outRect.top = ToastUtils.dp2px(14);
        } else {
            outRect.top = ToastUtils.dp2px(10);
        }

    }
}
