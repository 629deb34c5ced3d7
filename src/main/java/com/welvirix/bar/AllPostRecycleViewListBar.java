package com.welvirix.bar;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.PostRecycleViewAdapter;
import com.welvirix.app.WelvirixApp;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's published posts (setUserIdFilter) in a RecyclerView, page by page as the list is
 * scrolled to its end. With swipe on, pulling the list down at its top loads it again.
 */
public class AllPostRecycleViewListBar {

	private static final int PAGE_SIZE = 15;

	/** The list; a downward pull at its top (when swipe is on) reloads the bar. */
	public class SwipeRecyclerView extends RecyclerView {
		private boolean mSwipeEnable = false;
		private float mDownY = -1;

		SwipeRecyclerView(Context context) {
			super(context);
		}

		public void setSwipeEnable(boolean enable) {
			mSwipeEnable = enable;
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				mDownY = canScrollVertically(-1) ? -1 : e.getY();
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				float pulled = mDownY < 0 ? 0 : e.getY() - mDownY;
				if (mSwipeEnable && !canScrollVertically(-1)
						&& pulled > 64 * getResources().getDisplayMetrics().density) {
					initData();
				}
				mDownY = -1;
			}
			return super.onTouchEvent(e);
		}
	}

	private final NetDiskController mNetdisk;
	private final SwipeRecyclerView mListView;
	private final PostRecycleViewAdapter mAdapter;
	private final List<Post> mData = new ArrayList<Post>();
	private int mUserId = -1;
	private int mTotalCount = 0;
	private boolean mLoading = false;

	/**
	 * nestedScrolling: whether the list scrolls together with an enclosing scrolling layout.
	 */
	public AllPostRecycleViewListBar(Activity activity, boolean nestedScrolling) {
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mListView = new SwipeRecyclerView(activity);
		mListView.setLayoutManager(new LinearLayoutManager(activity));
		mListView.setNestedScrollingEnabled(nestedScrolling);
		mAdapter = new PostRecycleViewAdapter(activity);
		mAdapter.setData(mData);
		mAdapter.setOnLoadMoreListener(new BaseFunctionAdapter.OnLoadMoreListener() {
			@Override
			public void onLoadMore(int loadedCount) {
				if (!mLoading && loadedCount < mTotalCount) {
					// the adapter asks while binding, so the load starts after that pass
					mListView.post(new Runnable() {
						@Override
						public void run() {
							load(mData.size());
						}
					});
				}
			}
		});
		mListView.setAdapter(mAdapter);
	}

	public View getContentView() {
		return mListView;
	}

	public SwipeRecyclerView getLv_list() {
		return mListView;
	}

	public void setUserIdFilter(int userId) {
		mUserId = userId;
	}

	public void setPostFuncListner(PostRecycleViewAdapter.OnFuncClickListener listener) {
		mAdapter.setOnFuncClickListener(listener);
	}

	public List<Post> getAllData() {
		return mData;
	}

	/** Loads the list again from its first post. */
	public void initData() {
		load(0);
	}

	public void removeData(Post post) {
		if (mData.remove(post)) {
			mTotalCount--;
			mAdapter.notifyDataSetChanged();
		}
	}

	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	private void load(final int first) {
		mLoading = true;
		final int page = first / PAGE_SIZE + 1;
		mNetdisk.fetchPublishedPostList(mUserId, -1, null, -1, page, PAGE_SIZE,
				new NetDiskController.OnFetchPostListListener() {
					@Override
					public void onFetchPostList(int code, List<Post> list, int totalCount) {
						mLoading = false;
						if (code != 1 || list == null) {
							// no more pages until the next reload
							mTotalCount = mData.size();
							return;
						}
						int offset = (page - 1) * PAGE_SIZE;
						while (mData.size() > offset) {
							mData.remove(mData.size() - 1);
						}
						mData.addAll(list);
						mTotalCount = list.isEmpty() ? mData.size() : Math.max(totalCount, mData.size());
						mAdapter.notifyDataSetChanged();
					}
				});
	}
}
