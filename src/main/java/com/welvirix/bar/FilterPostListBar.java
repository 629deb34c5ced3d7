package com.welvirix.bar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

/**
 * A post feed filtered by the posts' object type (-1 for all), with an optional top view pinned
 * over the list once the header rows above its last header have scrolled away.
 */
abstract class FilterPostListBar extends PostBaseListBar {

	static final int PAGE_SIZE = 15;

	protected int mObjectType = -1;

	FilterPostListBar(Context context) {
		super(context);
	}

	/** Shows only posts of objectType (-1 all) and loads the feed again. */
	public void setObjectTypeFilter(int objectType) {
		mObjectType = objectType;
		refreshAllData();
	}

	/**
	 * Pins topView over the top of the list; it shows while the last header row or a post row is
	 * at the top, so it stands in for the header row above it (such as a tab bar) that has
	 * scrolled away.
	 */
	public void setTopView(final View topView) {
		if (topView.getParent() != null) {
			((ViewGroup) topView.getParent()).removeView(topView);
		}
		topView.setVisibility(View.GONE);
		((ViewGroup) getContentView()).addView(topView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int headers = getLv_list().getHeaderViewsCount();
				topView.setVisibility(headers > 0 && firstVisibleItem >= headers - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
