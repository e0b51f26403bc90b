package com.lormedex.calridex.live.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LeftSpaceItemDecoration extends RecyclerView.ItemDecoration {
	private int space;

	public LeftSpaceItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The last adapter position gets no left offset, so spacing appears only between items and
		// not after the final one.
		if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
			outRect.left = space;
		}
	}
}
