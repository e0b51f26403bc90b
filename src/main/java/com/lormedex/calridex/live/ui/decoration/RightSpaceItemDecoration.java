/*
 * Adds space pixels to the right of every RecyclerView item except the last adapter position, so
 * gaps appear only between items and not after the final one.
 */
package com.lormedex.calridex.live.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RightSpaceItemDecoration extends RecyclerView.ItemDecoration {
	private int space;

	public RightSpaceItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
			outRect.right = space;
		}
	}
}
