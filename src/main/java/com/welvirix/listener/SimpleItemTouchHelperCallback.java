/*
 * Gives ItemTouchHelper the drag and swipe directions set at construction and passes each move and
 * swipe to the adapter by adapter position.
 */
package com.welvirix.listener;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welvirix.adapter.GalleryAdapter;

/**
 * Drag to reorder the clips of the quick edit (and swipe to remove one, when swipe directions
 * are given).
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

	private final GalleryAdapter mAdapter;
	private final int mDragDirs;
	private final int mSwipeDirs;

	public SimpleItemTouchHelperCallback(GalleryAdapter adapter, int dragDirs, int swipeDirs) {
		mAdapter = adapter;
		mDragDirs = dragDirs;
		mSwipeDirs = swipeDirs;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// Passing 0 as swipeDirs turns swiping off, so onSwiped is then never called.
		return makeMovementFlags(mDragDirs, mSwipeDirs);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
		mAdapter.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
		// Returning true tells ItemTouchHelper the move was taken, so the drag goes on from the
		// new slot.
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		mAdapter.deleteItem(viewHolder.getAdapterPosition());
	}
}
