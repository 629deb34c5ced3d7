// Replacement of the project's modified com.handmark.pulltorefresh.library.PullToRefreshListView: a ListView that reports each scroll to an OnIndexerListener (for the fast-scroll indexer) and jumps to a row for setIndexerSection.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {
	public interface OnIndexerListener {
		void onIndexer(AbsListView view, int position, int visibleItemCount, int totalItemCount);
	}

	private OnIndexerListener mOnIndexerListener;
	private OnScrollListener mOnScrollListener;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mOnIndexerListener != null) {
					mOnIndexerListener.onIndexer(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	public void setOnIndexerListener(OnIndexerListener l) {
		mOnIndexerListener = l;
	}

	/** position: the row the indexer points at. */
	public void setIndexerSection(int position) {
		setSelection(position);
	}
}
