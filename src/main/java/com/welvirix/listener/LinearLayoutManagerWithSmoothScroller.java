/*
 * Lays items out horizontally, not reversed. smoothScrollToPosition uses a scroller that stops
 * with the target item aligned to the list's start edge.
 */
package com.welvirix.listener;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list whose smoothScrollToPosition glides until the item is at the start.
 */
public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

	public LinearLayoutManagerWithSmoothScroller(Context context) {
		super(context, HORIZONTAL, false);
	}

	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
		LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
			@Override
			protected int getHorizontalSnapPreference() {
				// Replaces the default preference, which depends on the scroll direction and can
				// leave the item at the end edge.
				return SNAP_TO_START;
			}
		};
		scroller.setTargetPosition(position);
		startSmoothScroll(scroller);
	}
}
