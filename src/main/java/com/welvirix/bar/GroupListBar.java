/*
 * Keeps a paged list of items of type T, regroups it through the subclass's genUiList into header
 * rows (type 1, whose date becomes a section title) and item rows (type 2, holding files with one
 * selection flag each), and hands those rows plus a fast-scroll section indexer to the ListBar
 * base. Pages are requested through absLoadData, which turns a row position into a 1-based page of
 * PAGE_SIZE items for absLoadRealData. The subclass answers with onFetchRealData, which merges the
 * page into mData, rebuilds the rows and the indexer and passes them on through onFetchData. In
 * edit mode, clicks, long clicks, select-all and whole-day selection flip the flags and keep
 * running totals of count, media duration and size for NetdiskFile items, read through
 * getSelectionNum and reported to a SelectionChangeListener. refreshAllData or forceRefreshData
 * must come before a page-1 fetch for that fetch to discard the loaded lists rather than overwrite
 * their first page.
 */
package com.welvirix.bar;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drift.driftlife.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.FastScrollSectionIndexer;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.util.StringUtil2;
import com.foreamlib.cloud.model.OnLineCamFile;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foxda.models.GroupViewItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/*
 * 
 * 可以stick按照时间分组
 */
public abstract class GroupListBar<T> extends ListBar<GroupViewItem>
		implements ListEditController {

	private static final String TAG = "GroupListBar";
	/**
	 * Items per page; page n covers mData positions (n-1)*60 up to n*60-1, both when requesting
	 * pages and when merging them.
	 */
	static final int PAGE_SIZE = 60;

	/**
	 * Flat list of every loaded item in page order; the rows in mUiData are always regenerated
	 * from it, never edited independently except by replaceItemInGroupList.
	 */
	private List<T> mData;
	/**
	 * Rows currently shown, built by genUiList from mData; selection flags live here, so
	 * rebuilding it loses them unless copied over.
	 */
	private List<GroupViewItem> mUiData;
	protected GroupListBaseAdapter mFilesAdapter;
	/**
	 * Set by refreshAllData or forceRefreshData and consumed by the next page-1 fetch, which then
	 * starts from empty lists and zeroed totals.
	 */
	private boolean bRefreshAllData = false;
	private int selectedCount = 0;
	/**
	 * Total item count reported by the last fetch, lowered by removeDatas so the unloaded-row
	 * estimate stays consistent.
	 */
	private int mTotalCount;

	public int getSelectedCount() {
		return selectedCount;
	}

	public void setSelectedCount(int selectedCount) {
		this.selectedCount = selectedCount;
	}

	/**
	 * Must return rows for the given items in display order: type-1 rows with a date, each
	 * followed by the type-2 rows of that section.
	 */
	public abstract List<GroupViewItem> genUiList(List<T> data);

	/**
	 * Wires the adapter: loading-more rows use initLoadingMoreUi, clicks go through mOnSelectMode,
	 * which picks selection or pass-through, and long clicks through onFileItemLongClick, which
	 * enters edit mode.
	 */
	public GroupListBar(Context context, GroupListBaseAdapter adapter) {
		super(context);
		mFilesAdapter = adapter;
		mData = new ArrayList<T>();
		mUiData = new ArrayList<GroupViewItem>();
		setListAdapter(mFilesAdapter);
		mFilesAdapter
				.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {

					@Override
					public View onGetView(int position, View view,
							ViewGroup parent) {
						return initLoadingMoreUi(view);
					}
				});

		mFilesAdapter.setOnItemClickListener(mOnSelectMode);
		mFilesAdapter.setOnItemLongClickListener(onFileItemLongClick);
	}

	public List<T> getListData() {
		return mData;
	}

	/**
	 * 加载一页真实数据
	 * 
	 * @param index
	 *            页码, 从1开始
	 * @param pageSize
	 */
	protected abstract void absLoadRealData(int index, int pageSize);

	/**
	 * Only type 1 merges the page; any other type skips straight to rebuilding the indexer from
	 * the current rows and republishing them.
	 */
	protected void onFetchRealData(int type, List<T> datas, int index,
			int totalCount) {

		if (type == 1) {
			if (bRefreshAllData && index == 1) {
				bRefreshAllData = false;
				mData = new ArrayList<T>();
				mUiData = new ArrayList<GroupViewItem>();
				mSelectedNum = 0;
				mSelectDuration = 0;
				mSelectSize = 0;
				if (mEditionBar != null) {
					mEditionBar.onSelectionChange();
				}
			}

			// Page index 3 gives start 120; with 130 items loaded, the first ten entries overwrite
			// positions 120 to 129 and the rest are appended.
			int start = (index - 1) * PAGE_SIZE;
			for (int i = 0; i < datas.size(); ++i) {
				T item = datas.get(i);
				if (i + start < mData.size()) {
					mData.set(i + start, item);
				} else if (i + start > mData.size()) {
					Toast.makeText(mContext,
							"onFetchRealData out of index:" + (i + start)
									+ "," + mData.size(), Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					mData.add(item);
				}
			}
			// The rows are rebuilt from the whole list, not just the new page, so section
			// boundaries spanning pages stay correct.
			List<GroupViewItem> uiList = genUiList(mData);
			// Flags are copied by position from the old rows, which holds while earlier rows keep
			// the same shape after new items are appended.
			if (isEditing()) {
				copyOldListSelectionState(uiList, mUiData);
			}
			mUiData = uiList;
		}
		try {
			// Counting headers first sizes both arrays; the third pass counts each header row plus
			// the item rows after it into that header's slot.
			if (mUiData != null) {
				int i = 0;
				for (GroupViewItem gvItem : mUiData) {
					if (gvItem.type == 1) {
						i++;
					}
				}
				String[] sectionHeaders = new String[i];
				int[] datasCount = new int[i];
				i = 0;
				// An item row before the first header indexes slot -1 and throws; the catch below
				// then keeps the previous mIndexer.
				for (GroupViewItem gvItem : mUiData) {
					if (gvItem.type == 1) {
						sectionHeaders[i] = gvItem.date;
						i++;
					}
				}
				i = 0;
				for (GroupViewItem gvItem : mUiData) {
					if (gvItem.type == 1) {
						i++;
						datasCount[i - 1]++;
					} else if (gvItem.type == 2) {
						datasCount[i - 1]++;
					} else {
						i++;
					}
				}
				mIndexer = new FastScrollSectionIndexer(sectionHeaders,
						datasCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("FastScrollSectionIndexer Error");
		}
		// Read back from the adapter after the rows have changed.
		selectedCount = mFilesAdapter.getSelectedCount();

		this.mTotalCount = totalCount;
		// The row count passed on treats unloaded items as rows: 200 total items, 60 loaded shown
		// as 70 rows gives 200 - 60 + 70 = 210.
		clearData();
		/* 这个是重新排列数据 */
		onFetchData(type, mUiData, 0, totalCount - mData.size()
				+ mUiData.size(), mIndexer);
	}

	protected FastScrollSectionIndexer mIndexer;

	/**
	 * A fistItem of 0 asks for page 1; otherwise the page follows the loaded item count, so 120
	 * loaded items request page 1 + 120/60 = 3.
	 */
	@Override
	protected final void absLoadData(int fistItem) {
		// A position past the last row is refused with a toast and no page is requested.
		if (fistItem > mUiData.size()) {
			Toast.makeText(mContext,
					"absLoadData out of index:" + fistItem + "," + mUiData.size(),
					Toast.LENGTH_SHORT).show();
			return;
		}
		absLoadRealData(fistItem == 0
				? 1
				: 1 + this.getRealItemCount(mUiData) / PAGE_SIZE, PAGE_SIZE);
	}

	// 刷新所有的数据
	@Override
	public void refreshAllData() {
		super.refreshAllData();
		// The flag is set after the base refresh so the next page-1 result replaces, rather than
		// overwrites, the lists.
		bRefreshAllData = true;
	}

	/**
	 * Marks the next page-1 fetch as a full reset without triggering the base refresh.
	 */
	public void forceRefreshData() {
		bRefreshAllData = true;
	}

	/**
	 * Walks the old list's positions and copies each item row's flags into the new row at the same
	 * position; it stops at the first row whose type changed or whose new row has fewer flags,
	 * leaving the rest at their defaults.
	 */
	private void copyOldListSelectionState(List<GroupViewItem> uiList,
			List<GroupViewItem> mUiData) {
		for (int idx = 0; idx < mUiData.size(); ++idx) {
			GroupViewItem uiItem = uiList.get(idx);
			GroupViewItem uiItemOld = mUiData.get(idx);
			if (uiItem.type != uiItemOld.type) {
				Log.e(TAG, "list group has been update");
				return;
			}
			if (uiItem.type == 2) {
				for (int idx2 = 0; idx2 < uiItemOld.files.size(); ++idx2) {

					if (uiItem.selections.size() <= idx2) {
						Log.e(TAG, "list group has been update");
						return;
					}
					uiItem.selections.set(idx2, uiItemOld.selections.get(idx2));
				}
			}
		}
	}

	/**
	 * Reuses a recycled view when given one, so the layout is inflated only the first time.
	 */
	private View initLoadingMoreUi(View lastView) {
		if (lastView != null) {
			return lastView;
		}
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading_more, null);
		TextView mTextView = (TextView) view.findViewById(R.id.tv_loading_more);
		mTextView.setText(mContext.getString(R.string.loading));
		return view;
	}

	/**
	 * Receives clicks outside edit mode or in single-select mode; it is kept here instead of on
	 * the adapter because the adapter's listener is mOnSelectMode.
	 */
	private GroupListBaseAdapter.OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(GroupListBaseAdapter.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Replaces the adapter's long-click listener, so onFileItemLongClick no longer runs and long
	 * clicks stop entering edit mode.
	 */
	public void setOnItemLongClickListener(GroupListBaseAdapter.OnItemLongClickListener listener) {
		mFilesAdapter.setOnItemLongClickListener(listener);
	}

	private boolean isSingleSelect = false;
	/**
	 * Adapter click listener choosing between toggling selection and forwarding to
	 * mOnItemClickListener.
	 */
	private GroupListBaseAdapter.OnItemClickListener mOnSelectMode = new GroupListBaseAdapter.OnItemClickListener() {
		// The totals are adjusted from the flag as it was before toggling: a selected file is
		// subtracted, an unselected one added, then the flag is flipped.
		public void switchSelectFile(GroupViewItem groupViewItem, int position) {
			boolean isSelected = groupViewItem.selections.get(position);
			if (isSelected) {
				mSelectedNum--;
			} else {
				mSelectedNum++;
			}

			try {
				Object item = groupViewItem.files.get(position);
				if (item instanceof NetdiskFile) {
					NetdiskFile netfile = (NetdiskFile) item;

					// type 2: video, also counts toward the selected duration
					if (netfile.getType() == 2) {
						if (isSelected) {
							mSelectDuration -= netfile.getMediaDuration();
							mSelectSize -= netfile.getFullSize();
						} else {
							mSelectDuration += netfile.getMediaDuration();
							mSelectSize += netfile.getFullSize();
						}
					} else {
						if (isSelected) {
							mSelectSize -= netfile.getFullSize();
						} else {
							mSelectSize += netfile.getFullSize();
						}
					}
				}

			} catch (Exception e) {

			}

			groupViewItem.selections.set(position, !isSelected);
			mAdapter.notifyDataSetChanged();
			if (mEditionBar != null) {
				mEditionBar.onSelectionChange();
			}
			if (mSetDaySelectionListener != null) {
				mSetDaySelectionListener.makeTheDaySelected(groupViewItem,
						mUiData, position);
			}

		}

		@Override
		public void onItemClick(GroupViewItem groupViewItem, int position) {
			// In single-select mode clicks are always forwarded, even while editing, so nothing is
			// toggled.
			if (isSingleSelect) {
				if (mOnItemClickListener != null)
					mOnItemClickListener.onItemClick(groupViewItem, position);
			} else {
				if (isEditing()) {
					switchSelectFile(groupViewItem, position);
				} else {
					if (mOnItemClickListener != null)
						mOnItemClickListener.onItemClick(groupViewItem,
								position);
				}
			}

		}
	};

	public void setSingleSelect(boolean singleSelect) {
		isSingleSelect = singleSelect;
	}

	public void setSelectedNum(int num) {
		if (mEditionBar != null) {
			mEditionBar.onSelectionChange();
		}
	}

	/**
	 * Edit state is held by the base class adapter mAdapter, not by this class.
	 */
	public boolean isEditing() {
		return mAdapter.isIsEditing();
	}

	@Override
	public void setIsEditing(boolean isEditing) {

		// Entering or leaving edit mode always clears every selection and zeroes the totals.
		mAdapter.setIsEditing(isEditing);
		setAllItemsSelection(false);
	}

	protected void setItemSelection(GroupViewItem item, boolean isSelected) {

	}

	/**
	 * Recomputes the totals from scratch rather than adjusting them, so after a true call the
	 * count equals the number of files in item rows. Unlike single toggles, it does not notify
	 * mEditionBar.
	 */
	@Override
	public void setAllItemsSelection(boolean isSelected) {
		mSelectedNum = 0;
		mSelectDuration = 0;
		mSelectSize = 0;

		for (GroupViewItem item : mUiData) {

			if (item.type == 2) {
				for (int pos = 0; pos < item.selections.size(); ++pos) {
					item.selections.set(pos, isSelected);
					if (isSelected) {
						mSelectedNum++;
						try {
							Object mItem = item.files.get(pos);
							if (mItem instanceof NetdiskFile) {
								NetdiskFile netfile = (NetdiskFile) mItem;
								if (netfile.getType() == 2) {
									mSelectDuration += netfile.getMediaDuration();
									mSelectSize += netfile.getFullSize();
								} else {
									mSelectSize += netfile.getFullSize();
								}
							}
						} catch (Exception e) {

						}

					}

				}
			}
		}
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * The total drops by the number actually removed: 200 total and 60 loaded, removing 3 of them,
	 * gives 197. Items not in mData are ignored.
	 */
	public void removeDatas(Collection<T> datas) {
		int oldSize = mData.size();
		mData.removeAll(datas);
		mTotalCount -= (oldSize - mData.size());
		reloadDatas();
	}

	/**
	 * Rebuilds rows from mData without copying selection flags, so existing selections are reset
	 * to whatever genUiList produces.
	 */
	public void reloadDatas() {
		mUiData = genUiList(mData);
		rebuildSectionIndexer();
		// Notice not care index && total count
		clearData();
		// Republishes with the same row estimate as onFetchRealData and always as type 1.
		onFetchData(1, mUiData, 0,
				mTotalCount - mData.size() + mUiData.size(), mIndexer);
		notifyDataSetChanged();
	}

	/**
	 * Same section counting as in onFetchRealData, with separate indices for headers and counts;
	 * on failure the previous mIndexer is kept.
	 */
	private void rebuildSectionIndexer() {
		try {
			int n = 0;
			for (GroupViewItem gvItem : mUiData) {
				if (gvItem.type == 1) {
					n++;
				}
			}
			String[] sectionHeaders = new String[n];
			int[] datasCount = new int[n];
			int h = 0;
			int i = 0;
			for (GroupViewItem gvItem : mUiData) {
				if (gvItem.type == 1) {
					sectionHeaders[h++] = gvItem.date;
					datasCount[i++]++;
				} else if (gvItem.type == 2) {
					datasCount[i - 1]++;
				} else {
					i++;
				}
			}
			mIndexer = new FastScrollSectionIndexer(sectionHeaders, datasCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Items are matched by reference (==), and only the first match in each row and in mData is
	 * replaced; equal but distinct objects are left alone.
	 */
	public void replaceItemInGroupList(T oldItem, T newItem) {
		for (GroupViewItem item : mUiData) {
			if (item.type == 2) {
				for (int i = 0; i < item.files.size(); i++) {
					if (oldItem == item.files.get(i)) {
						item.files.set(i, newItem);
						break;
					}
				}
			}
		}
		for (int i = 0; i < mData.size(); i++) {
			if (oldItem == mData.get(i)) {
				mData.set(i, newItem);
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Collects, for each header whose date equals the given row's date, the item rows that follow
	 * it up to the next non-item row.
	 */
	protected void setTheDaySelection(GroupViewItem groupViewItem,
			boolean isSelected) {
		List<GroupViewItem> someDaysList = new ArrayList<GroupViewItem>();
		for (int i = 0; i < mUiData.size(); i++) {

			if (groupViewItem.date.equals(mUiData.get(i).date)) {

				for (int j = i + 1; j < mUiData.size(); j++) {
					if (2 == mUiData.get(j).type) {
						someDaysList.add((GroupViewItem) mUiData.get(j));
					} else {
						break;
					}

				}

			}

		}
		if (someDaysList.size() == 0) {
			return;
		}
		for (GroupViewItem item : someDaysList) {
			// Totals change only for flags that actually flip, so selecting a day that is partly
			// selected adds only the missing files.
			for (int pos = 0; pos < item.selections.size(); ++pos) {
				boolean isLastSelected = item.selections.get(pos);
				if (isSelected) {
					if (!isLastSelected) {
						mSelectedNum++;
						try {
							Object mItem = item.files.get(pos);
							if (mItem instanceof NetdiskFile) {
								NetdiskFile netfile = (NetdiskFile) mItem;

								if (netfile.getType() == 2) {

									mSelectDuration += netfile.getMediaDuration();
									mSelectSize += netfile.getFullSize();
								} else {
									mSelectSize += netfile.getFullSize();
								}
							}

						} catch (Exception e) {
						}
					}
				} else {
					if (isLastSelected) {
						mSelectedNum--;
						try {
							Object mItem = item.files.get(pos);
							if (mItem instanceof NetdiskFile) {
								NetdiskFile netfile = (NetdiskFile) mItem;

								if (netfile.getType() == 2) {

									mSelectDuration -= netfile.getMediaDuration();
									mSelectSize -= netfile.getFullSize();
								} else {
									mSelectSize -= netfile.getFullSize();
								}
							}

						} catch (Exception e) {
						}

					}
				}
				item.selections.set(pos, isSelected);
			}
		}
		mAdapter.notifyDataSetChanged();

		if (mEditionBar != null) {
			mEditionBar.onSelectionChange();
		}

	}

	/**
	 * Same as the two-argument version, except the extra argument is not read and files with
	 * getFile_uploaded() == 1 are skipped.
	 */
	protected void setTheDaySelection(GroupViewItem groupViewItem,
			boolean isSelected, Object object) {
		List<GroupViewItem> someDaysList = new ArrayList<GroupViewItem>();
		for (int i = 0; i < mUiData.size(); i++) {

			if (groupViewItem.date.equals(mUiData.get(i).date)) {

				for (int j = i + 1; j < mUiData.size(); j++) {
					if (2 == mUiData.get(j).type) {
						someDaysList.add((GroupViewItem) mUiData.get(j));
					} else {
						break;
					}

				}

			}

		}
		if (someDaysList.size() == 0) {
			return;
		}
		for (GroupViewItem item : someDaysList) {
			for (int pos = 0; pos < item.selections.size(); ++pos) {
				boolean isLastSelected = item.selections.get(pos);
				// Every file in the collected rows must be an OnLineCamFile; the cast is outside
				// any try, so another type throws here.
				OnLineCamFile mOnLineFile = (OnLineCamFile) item.files.get(pos);

				// files already uploaded (1) keep their selection state
				if (mOnLineFile.getFile_uploaded() != 1) {

					Object mItem = item.files.get(pos);
					if (isSelected) {
						if (!isLastSelected) {
							mSelectedNum++;
							try {
								if (mItem instanceof NetdiskFile) {
									NetdiskFile netfile = (NetdiskFile) mItem;
									if (netfile.getType() == 2) {
										mSelectDuration += netfile.getMediaDuration();
										mSelectSize += netfile.getFullSize();
									} else {
										mSelectSize += netfile.getFullSize();
									}
								}
							} catch (Exception e) {
							}
						}
					} else {
						if (isLastSelected) {
							mSelectedNum--;
							try {
								if (mItem instanceof NetdiskFile) {
									NetdiskFile netfile = (NetdiskFile) mItem;
									if (netfile.getType() == 2) {
										mSelectDuration -= netfile.getMediaDuration();
										mSelectSize -= netfile.getFullSize();
									} else {
										mSelectSize -= netfile.getFullSize();
									}
								}
							} catch (Exception e) {

							}

						}
					}
					item.selections.set(pos, isSelected);
				}
			}
		}
		mAdapter.notifyDataSetChanged();

		if (mEditionBar != null) {
			mEditionBar.onSelectionChange();
		}

	}

	/**
	 * Sets the matching header's isTheDateSelected to whether every file in that day's item rows
	 * is selected, e.g. 5 of 5 selected gives true, 4 of 5 false.
	 */
	protected void setTheDaySelection(GroupViewItem groupViewItem) {
		List<GroupViewItem> someDaysList = new ArrayList<GroupViewItem>();
		String date = "";
		try {
			// The day label comes from the first file's text parsed as JSON: its createTime with
			// 'T' replaced by a space is read as yyyy-MM-dd HH:mm:ss. If parsing fails, the raw
			// text is kept, and if there is no file the label stays empty.
			Object obj = groupViewItem.files.get(0);
			date = obj.toString();
			JSONObject o = new JSONObject(date);
			String time = o.getString("createTime");

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			Date dt2 = sdf.parse(time.replace("T", " "));
			date = StringUtil2.getDateStr(mContext, dt2);
		} catch (Exception e) {

		}
		int position = 0;
		for (int i = 0; i < mUiData.size(); i++) {

			if (date.equals(mUiData.get(i).date)) {
				for (int j = i + 1; j < mUiData.size(); j++) {
					if (2 == mUiData.get(j).type) {
						someDaysList.add((GroupViewItem) mUiData.get(j));
					} else {
						break;
					}

				}
				// When several headers share the label, the last one is the one updated.
				position = i;

			}

		}
		if (someDaysList.size() == 0) {
			return;
		}
		List<Integer> flags = new ArrayList<Integer>();
		for (GroupViewItem item : someDaysList) {
			for (int pos = 0; pos < item.selections.size(); ++pos) {
				if (item.selections.get(pos)) {
					flags.add(1);
				} else {
					flags.add(0);
				}
			}
		}
		int count = 0;
		for (int i = 0; i < flags.size(); i++) {
			count = count + flags.get(i);
		}
		if (flags.size() == 0) {
			return;
		}

		if (count == flags.size()) {
			mUiData.get(position).isTheDateSelected = true;
		} else {
			mUiData.get(position).isTheDateSelected = false;
		}

	}

	/**
	 * Same all-selected check as above, with the day label taken from the file's last-modified
	 * time.
	 */
	protected void setTheDaySelection(File file) {
		List<GroupViewItem> someDaysList = new ArrayList<GroupViewItem>();
		String date = "";
		try {

			Date delDate = new Date(file.lastModified());
			Calendar cal = Calendar.getInstance();
			cal.setTime(delDate);
			date = StringUtil2.getDateStr(mContext, delDate);
		} catch (Exception e) {

		}
		int position = 0;
		for (int i = 0; i < mUiData.size(); i++) {

			if (date.equals(mUiData.get(i).date)) {
				for (int j = i + 1; j < mUiData.size(); j++) {
					if (2 == mUiData.get(j).type) {
						someDaysList.add((GroupViewItem) mUiData.get(j));
					} else {
						break;
					}

				}
				position = i;

			}

		}
		if (someDaysList.size() == 0) {
			return;
		}
		List<Integer> flags = new ArrayList<Integer>();
		for (GroupViewItem item : someDaysList) {
			for (int pos = 0; pos < item.selections.size(); ++pos) {
				if (item.selections.get(pos)) {
					flags.add(1);
				} else {
					flags.add(0);
				}
			}
		}
		int count = 0;
		for (int i = 0; i < flags.size(); i++) {
			count = count + flags.get(i);
		}
		if (flags.size() == 0) {
			return;
		}

		if (count == flags.size()) {
			mUiData.get(position).isTheDateSelected = true;
		} else {
			mUiData.get(position).isTheDateSelected = false;
		}

	}

	/**
	 * Running selection totals, kept in step by every selection path: file count, summed media
	 * duration of NetdiskFile items whose getType() is 2, and summed full size of all NetdiskFile
	 * items.
	 */
	private int mSelectedNum = 0;
	private int mSelectDuration = 0;
	private int mSelectSize = 0;
	/**
	 * Reused result array for getSelectionNum, overwritten on every call.
	 */
	private int[] mSelectedNumAndType = new int[4];

	/**
	 * Counts loaded items by summing the files of item rows and ignoring header rows, which
	 * absLoadData needs to pick the next page.
	 */
	private int getRealItemCount(List<GroupViewItem> uiList) {
		int count = 0;
		for (GroupViewItem item : uiList) {
			if (item.type == 2) {
				count += item.files.size();
			}
		}
		return count;
	}

	/**
	 * Returns files in row order; each is cast to T without a check, so the rows must hold T
	 * items.
	 */
	public List<T> getAllSelectedFiles() {
		List<T> res = new ArrayList<T>();
		for (GroupViewItem item : mUiData) {
			if (item.type == 2) {
				for (int pos = 0; pos < item.selections.size(); ++pos) {
					if (item.selections.get(pos)) {
						res.add((T) item.files.get(pos));
					}
				}
			}
		}
		return res;
	}

	@Override
	public int[] getSelectionNum() {
		mSelectedNumAndType[0] = mSelectedNum;
		int type = 0;
		try {
			Object obj = getAllSelectedFiles().get(0);
			if(((NetdiskFile) obj).getType() == 2){
				type = 1;
			}
			
		} catch (Exception e) {
			type = -1;
		}
		mSelectedNumAndType[1] = type;
		mSelectedNumAndType[2] = mSelectDuration;
		mSelectedNumAndType[3] = mSelectSize;
		return mSelectedNumAndType;
	}

	public interface SelectionChangeListener {
		public void onSelectionChange();
	}

	public interface PopupEditionBarFactory {
		public SelectionChangeListener makeEditionBarAndShow(GroupViewItem item,
				int position);

	};

	/**
	 * When set, a long click that starts edit mode replaces mEditionBar with the listener this
	 * factory returns.
	 */
	PopupEditionBarFactory mPopupEditBarFunc;

	public void setPopEditBarFactory(PopupEditionBarFactory factory) {
		mPopupEditBarFunc = factory;
	}

	public PopupEditionBarFactory getPopEditBarFactory() {
		return mPopupEditBarFunc;
	}

	private SelectionChangeListener mEditionBar;

	public void setOnSelectionChangelistener(SelectionChangeListener listener) {
		mEditionBar = listener;
	}

	public SelectionChangeListener getEditionBar() {
		return mEditionBar;
	}

	public interface setDaySelectionListener {
		public List<GroupViewItem> makeTheDaySelected(GroupViewItem groupViewItem,
				List<GroupViewItem> mUiData, int position);

	};

	/**
	 * Called after a click toggle and after the long click that starts editing, receiving the
	 * clicked row, all rows and the position.
	 */
	setDaySelectionListener mSetDaySelectionListener;

	public void setDaySelection(setDaySelectionListener listener) {
		mSetDaySelectionListener = listener;
	}

	/**
	 * Only acts outside edit mode: setIsEditing(true) first clears all selections, then the
	 * pressed file is selected and counted as the only one.
	 */
	private GroupListBaseAdapter.OnItemLongClickListener onFileItemLongClick = new GroupListBaseAdapter.OnItemLongClickListener() {

		@Override
		public void onItemLongClick(GroupViewItem mGroupViewItem, int position) {
			if (!isEditing()) {
				setIsEditing(true);
				mGroupViewItem.selections.set(position, true);
				mSelectedNum++;
				try {
					Object item = mGroupViewItem.files.get(position);
					if (item instanceof NetdiskFile) {
						NetdiskFile netfile = (NetdiskFile) item;
						if (netfile.getType() == 2) {
							mSelectDuration += netfile.getMediaDuration();
							mSelectSize += netfile.getFullSize();
						} else {
							mSelectSize += netfile.getFullSize();
						}
					}

				} catch (Exception e) {

				}

				GroupListBar.this.notifyDataSetChanged();

				if (mPopupEditBarFunc != null) {
					mEditionBar = mPopupEditBarFunc.makeEditionBarAndShow(
							mGroupViewItem, position);
				}

				if (mSetDaySelectionListener != null) {
					mSetDaySelectionListener.makeTheDaySelected(
							mGroupViewItem, mUiData, position);
				}
			}

		}
	};

	public GroupListBaseAdapter getAdapter() {
		if (mFilesAdapter != null) {
			return mFilesAdapter;
		} else {
			return null;
		}

	}

	public void removeOnItemLongClickListener() {
		if (mFilesAdapter != null) {
			mFilesAdapter.removeOnItemLongClickListener();
		}
	}
}
