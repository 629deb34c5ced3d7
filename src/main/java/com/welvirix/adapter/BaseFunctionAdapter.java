package com.welvirix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over pages of T. receiveList hands it the rows loaded so far and the total the
 * server reports; while rows are still missing, one more row is shown at the end, built by the
 * loading-more listener, and showing it (or the last loaded row) asks the owner for the next
 * page. Subclasses only build the row of one item in getItemView.
 */
public abstract class BaseFunctionAdapter<T> extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_LOADING_MORE = 1;

	public interface OnGetViewListener {
		View onGetView(int position, View convertView, ViewGroup parent);
	}

	/**
	 * Told when the rows shown reach the end of what was loaded while more exist.
	 */
	public interface OnLoadMoreListener {
		void onLoadMore(int loadedCount);
	}

	private List<T> mList = new ArrayList<T>();
	private int mTotalCount = 0;
	private FastScrollSectionIndexer mIndexer;
	private OnGetViewListener mLoadingMoreListener;
	private OnLoadMoreListener mOnLoadMoreListener;
	private boolean mIsEditing = false;

	public BaseFunctionAdapter() {
	}

	public abstract View getItemView(View convertView, ViewGroup parent, T item,
			FastScrollSectionIndexer indexer, int position);

	/**
	 * Shows list as the loaded rows. totalCount is the number of rows that exist in all; the
	 * loading-more row is shown while list holds fewer.
	 */
	public void receiveList(List<T> list, int totalCount, FastScrollSectionIndexer indexer) {
		mList = list != null ? list : new ArrayList<T>();
		mTotalCount = totalCount;
		mIndexer = indexer;
		notifyDataSetChanged();
	}

	protected List<T> getList() {
		return mList;
	}

	public void setLoadingMoreView(OnGetViewListener listener) {
		mLoadingMoreListener = listener;
		notifyDataSetChanged();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	public boolean isIsEditing() {
		return mIsEditing;
	}

	public void setIsEditing(boolean isEditing) {
		mIsEditing = isEditing;
		notifyDataSetChanged();
	}

	private boolean hasMore() {
		return mList.size() < mTotalCount;
	}

	private boolean showsLoadingMore() {
		return hasMore() && mLoadingMoreListener != null;
	}

	@Override
	public int getCount() {
		return mList.size() + (showsLoadingMore() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		if (position >= 0 && position < mList.size()) {
			return mList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < mList.size() ? TYPE_ITEM : TYPE_LOADING_MORE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= mList.size()) {
			requestMore();
			return mLoadingMoreListener.onGetView(position, convertView, parent);
		}
		if (position == mList.size() - 1 && hasMore()) {
			requestMore();
		}
		return getItemView(convertView, parent, mList.get(position), mIndexer, position);
	}

	private void requestMore() {
		if (mOnLoadMoreListener != null) {
			mOnLoadMoreListener.onLoadMore(mList.size());
		}
	}
}
