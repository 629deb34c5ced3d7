package com.welvirix.adapter;

import android.view.View;
import android.widget.ImageView;

import com.foxda.models.GroupViewItem;

/**
 * Adapter of a date-grouped file list. Rows are GroupViewItems: type 1 a date header, type 2 a
 * row of file cells. A cell reports taps and long presses through OnPostClick and
 * OnPostLongClick, which pass the row and the cell index to the listeners set here.
 */
public abstract class GroupListBaseAdapter extends BaseFunctionAdapter<GroupViewItem> {

	public interface OnItemClickListener {
		void onItemClick(GroupViewItem item, int index);
	}

	public interface OnItemLongClickListener {
		void onItemLongClick(GroupViewItem item, int position);
	}

	private OnItemClickListener mOnItemClickListener;
	private OnItemLongClickListener mOnItemLongClickListener;
	private ImageView mLongPressView;

	public GroupListBaseAdapter() {
		super();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mOnItemLongClickListener = listener;
	}

	public void removeOnItemLongClickListener() {
		mOnItemLongClickListener = null;
	}

	/**
	 * A file cell kept by the subclass; a long click on it enters selection mode as a press would.
	 */
	public View getLongPressView() {
		return mLongPressView;
	}

	public void setLongPressView(ImageView view) {
		mLongPressView = view;
	}

	/**
	 * Number of selected cells over all file rows.
	 */
	public int getSelectedCount() {
		int count = 0;
		for (GroupViewItem item : getList()) {
			if (item.type == 2) {
				for (Boolean selected : item.selections) {
					if (selected) {
						count++;
					}
				}
			}
		}
		return count;
	}

	public class OnPostClick implements View.OnClickListener {
		private final GroupViewItem mItem;
		private final int mIndex;

		public OnPostClick(GroupViewItem item, int index) {
			mItem = item;
			mIndex = index;
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(mItem, mIndex);
			}
		}
	}

	public class OnPostLongClick implements View.OnLongClickListener {
		private final GroupViewItem mItem;
		private final int mIndex;

		public OnPostLongClick(GroupViewItem item, int index) {
			mItem = item;
			mIndex = index;
		}

		@Override
		public boolean onLongClick(View v) {
			if (mOnItemLongClickListener != null) {
				mOnItemLongClickListener.onItemLongClick(mItem, mIndex);
				return true;
			}
			return false;
		}
	}
}
