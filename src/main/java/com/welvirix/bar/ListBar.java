package com.welvirix.bar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.FastScrollSectionIndexer;
import com.welvirix.uihelper.ListAsyncHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list of T. It is not a view itself: getContentView gives the list (with its loading
 * state and a fast-scroll indexer) to add to a screen. Subclasses load data in absLoadData(first),
 * where first is the index of the first row wanted (0 for a fresh load), and hand each result to
 * onFetchData with the offset it starts at and the total the server reports. Rows are shown by the
 * adapter set with setListAdapter, which asks for the next page when its end comes into view.
 */
public abstract class ListBar<T> {

	public interface OnRefreshAllDataListener {
		void beforeRefreshAllData();

		void afterRefreshAllData();
	}

	public interface LoadingListener {
		void sendMessage(Boolean b);
	}

	protected Context mContext;
	protected BaseFunctionAdapter<T> mAdapter;
	protected RelativeLayout rl_indexer_bar;
	protected ViewGroup rl_indexer_container;
	protected TextView tv_indexer;

	private View mContentView;
	private PullToRefreshListView lv_list;
	private ImageView iv_scroll_bar;
	private ViewGroup fl_async_container;
	private ListAsyncHelper mAsyncHelper;
	private OnRefreshAllDataListener mOnRefreshAllDataListener;

	protected List<T> mData = new ArrayList<T>();
	private int mTotalCount = 0;
	private FastScrollSectionIndexer mIndexer;
	private boolean mLoading = false;
	private boolean mRefreshing = false;
	private boolean mEnableLoadData = true;
	private List<View> mHeaderViews = new ArrayList<View>();

	public ListBar(Context context) {
		this(context, 0);
	}

	/**
	 * dividerHeight is the gap between rows in dp; 0 draws rows edge to edge.
	 */
	public ListBar(Context context, int dividerHeight) {
		mContext = context;
		mContentView = LayoutInflater.from(context).inflate(R.layout.base_list_bar, null);
		lv_list = (PullToRefreshListView) mContentView.findViewById(R.id.base_lv_list);
		fl_async_container = (ViewGroup) mContentView.findViewById(R.id.base_fl_async_container);
		rl_indexer_bar = (RelativeLayout) mContentView.findViewById(R.id.base_rl_indexer_bar);
		iv_scroll_bar = (ImageView) mContentView.findViewById(R.id.base_iv_scroll_bar);
		rl_indexer_container = (ViewGroup) mContentView.findViewById(R.id.base_rl_indexer_container);
		tv_indexer = (TextView) mContentView.findViewById(R.id.base_tv_indexer);
		if (dividerHeight > 0) {
			lv_list.setDivider(new ColorDrawable(context.getResources().getColor(R.color.base_divider)));
			lv_list.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dividerHeight, context.getResources().getDisplayMetrics()));
		} else {
			lv_list.setDivider(null);
			lv_list.setDividerHeight(0);
		}
	}

	/**
	 * Loads the rows from index first on and passes them to onFetchData.
	 */
	protected abstract void absLoadData(int first);

	public View getContentView() {
		return mContentView;
	}

	public PullToRefreshListView getLv_list() {
		return lv_list;
	}

	public ImageView getIv_scroll_bar() {
		return iv_scroll_bar;
	}

	public void setListAdapter(BaseFunctionAdapter<T> adapter) {
		mAdapter = adapter;
		mAdapter.setOnLoadMoreListener(new BaseFunctionAdapter.OnLoadMoreListener() {
			@Override
			public void onLoadMore(int loadedCount) {
				loadMore();
			}
		});
		mAdapter.receiveList(mData, mTotalCount, mIndexer);
		lv_list.setAdapter(mAdapter);
	}

	public void setAsyncHelper(ListAsyncHelper helper) {
		mAsyncHelper = helper;
		fl_async_container.removeAllViews();
		if (helper != null) {
			fl_async_container.addView(helper.getView(fl_async_container));
			if (mLoading) {
				helper.onLoading(mData.size());
			}
		}
	}

	public void setOnRefreshAllDataListener(OnRefreshAllDataListener listener) {
		mOnRefreshAllDataListener = listener;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		lv_list.setOnScrollListener(listener);
	}

	/**
	 * Adds a row above the list rows; rows added earlier stay above later ones.
	 */
	public void addHeaderView(BaseFunctionAdapter.OnGetViewListener listener) {
		View view = listener.onGetView(mHeaderViews.size(), null, lv_list);
		mHeaderViews.add(view);
		lv_list.addHeaderView(view);
	}

	/**
	 * Whether the list's own pull-to-refresh header shows; this list has none to hide, and the rows
	 * added with addHeaderView stay.
	 */
	public void shouldShowHeaderView(boolean show) {
	}

	/**
	 * Adds a row below the list rows.
	 */
	public void addBottomView(BaseFunctionAdapter.OnGetViewListener listener) {
		lv_list.addFooterView(listener.onGetView(0, null, lv_list));
	}

	/**
	 * While loading is off nothing is loaded and the list shows no rows.
	 */
	public void enableLoadData(boolean enable) {
		mEnableLoadData = enable;
		if (!enable) {
			mLoading = false;
			mRefreshing = false;
			clearData();
			if (mAsyncHelper != null) {
				mAsyncHelper.hide();
			}
		}
	}

	public void initData() {
		refreshAllData();
	}

	/**
	 * Loads the list again from its first row. The rows shown stay until the first page arrives.
	 */
	public void refreshAllData() {
		if (!mEnableLoadData) {
			return;
		}
		if (mOnRefreshAllDataListener != null) {
			mOnRefreshAllDataListener.beforeRefreshAllData();
		}
		mRefreshing = true;
		mLoading = true;
		if (mAsyncHelper != null) {
			mAsyncHelper.onLoading(mData.size());
		}
		absLoadData(0);
	}

	private void loadMore() {
		if (mLoading || !mEnableLoadData || mData.size() >= mTotalCount) {
			return;
		}
		mLoading = true;
		// The adapter asks while the list lays out its rows, so the load starts after that pass.
		lv_list.post(new Runnable() {
			@Override
			public void run() {
				absLoadData(mData.size());
			}
		});
	}

	/**
	 * Takes one loaded page. result 1 means success. list (if not null) holds the rows from index
	 * offset on; offset 0 starts the list anew. total is the number of rows that exist in all.
	 */
	protected void onFetchData(int result, List<T> list, int offset, int total,
			FastScrollSectionIndexer indexer) {
		if (!mEnableLoadData) {
			return;
		}
		boolean wasRefreshing = mRefreshing;
		mLoading = false;
		mRefreshing = false;
		if (list != null) {
			if (offset <= 0) {
				mData.clear();
				mData.addAll(list);
			} else {
				for (int i = 0; i < list.size(); i++) {
					int pos = offset + i;
					if (pos < mData.size()) {
						mData.set(pos, list.get(i));
					} else {
						mData.add(list.get(i));
					}
				}
			}
		}
		// After a failure, or a later page that came back empty, no more pages are asked for until
		// the next refresh.
		boolean emptyPage = offset > 0 && (list == null || list.isEmpty());
		mTotalCount = result == 1 && !emptyPage ? Math.max(total, mData.size()) : mData.size();
		mIndexer = indexer;
		if (mAdapter != null) {
			mAdapter.receiveList(mData, mTotalCount, mIndexer);
		}
		if (mAsyncHelper != null) {
			if (result == 1) {
				mAsyncHelper.onLoaded(mData.size());
			} else {
				mAsyncHelper.onLoadFailed(result, mData.size());
			}
		}
		if (wasRefreshing && mOnRefreshAllDataListener != null) {
			mOnRefreshAllDataListener.afterRefreshAllData();
		}
	}

	/** A copy of the rows loaded so far (callers remove rows while walking it). */
	public List<T> getAllData() {
		return new ArrayList<T>(mData);
	}

	public void removeData(T item) {
		if (mData.remove(item)) {
			mTotalCount--;
			if (mAdapter != null) {
				mAdapter.receiveList(mData, mTotalCount, mIndexer);
			}
		}
	}

	public void clearData() {
		mData.clear();
		mTotalCount = 0;
		if (mAdapter != null) {
			mAdapter.receiveList(mData, mTotalCount, mIndexer);
		}
	}

	public void notifyDataSetChanged() {
		if (mAdapter != null) {
			// handed again, so an adapter that shows a part of the rows (PostBaseListBar) sees replaced rows too
			mAdapter.receiveList(mData, mTotalCount, mIndexer);
		}
	}
}
