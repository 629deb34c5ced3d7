package com.welvirix.bar;

import android.content.Context;

import com.drift.driftlife.R;
import com.welvirix.adapter.NetdiskFileAdapter;
import com.welvirix.app.WelvirixApp;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foxda.models.GroupViewItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The logged-in user's cloud files, grouped by the day they were changed, page by page. After the
 * first page the GetBlurImageListener gets the newest file (for a blurred background); the
 * VideoViewLocListener hears where the first file cell sits on screen.
 */
public class NetdiskFileBar extends GroupListBar<NetdiskFile> {

	public interface GetBlurImageListener {
		void getImage(NetdiskFile netdiskFile);
	}

	public interface VideoViewLocListener {
		void getLoc(int[] location, int type);
	}

	private final NetDiskController mNetdisk;
	private GetBlurImageListener mGetBlurImageListener;

	public NetdiskFileBar(Context context) {
		super(context, new NetdiskFileAdapter(context));
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		((NetdiskFileAdapter) getAdapter()).setSelecteTheDayListener(new NetdiskFileAdapter.SelecteTheDayListener() {
			@Override
			public void getTheDay(GroupViewItem groupViewItem, boolean isSelect) {
				setTheDaySelection(groupViewItem, isSelect);
			}
		});
	}

	public void setOnGetBlurImageListener(GetBlurImageListener listener) {
		mGetBlurImageListener = listener;
	}

	public void setGetVideoViewLocListener(final VideoViewLocListener listener) {
		((NetdiskFileAdapter) getAdapter()).getVideoViewListener(new NetdiskFileAdapter.VideoViewListener() {
			@Override
			public void getLoc(int[] location, int type) {
				listener.getLoc(location, type);
			}
		});
	}

	/** Loads the page after the files held, e.g. to fill the gap left by removed files. */
	public void requestMoreData() {
		absLoadRealData(getListData().size() / PAGE_SIZE + 1, PAGE_SIZE);
	}

	@Override
	public List<GroupViewItem> genUiList(List<NetdiskFile> data) {
		List<Date> times = new ArrayList<Date>();
		for (NetdiskFile file : data) {
			times.add(DateGroups.parse(file.getModifyTimeStr()));
		}
		return DateGroups.group(mContext, data, times,
				mContext.getResources().getInteger(R.integer.netdisk_item_num_cols));
	}

	@Override
	protected void absLoadRealData(final int index, int pageSize) {
		mNetdisk.fetchFileList(index, pageSize, new NetDiskController.OnFetchFileListListener() {
			@Override
			public void onFetchFileList(int code, List<NetdiskFile> list, int totalCount) {
				if (list == null) {
					list = new ArrayList<NetdiskFile>();
				}
				if (code == 1 && index == 1 && !list.isEmpty() && mGetBlurImageListener != null) {
					mGetBlurImageListener.getImage(list.get(0));
				}
				onFetchRealData(code, list, index, totalCount);
			}
		});
	}
}
