package com.welvirix.view.component;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves space dp between the rows of a RecyclerView (below every row but the last).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	private final int mSpace;

	public SpaceItemDecoration(Context context, int space) {
		mSpace = (int) (space * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
			outRect.bottom = mSpace;
		}
	}
}
