/*
 * Loads the logged-in user's posts page by page from the netdisk controller and turns them into
 * day-grouped rows for GroupListHisChannelAdapter. Each post's create time is parsed, and
 * DateGroups.group puts a date header before each new day and packs the posts into rows as wide as
 * the column count resource.
 */
package com.welvirix.bar;

import android.content.Context;

import com.drift.driftlife.R;
import com.welvirix.adapter.GroupListHisChannelAdapter;
import com.welvirix.app.WelvirixApp;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;
import com.foxda.models.GroupViewItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The logged-in user's past live channels (his posts of type 100), grouped by day.
 */
public class GroupListHisChannelBar extends GroupListBar<Post> {

	private final NetDiskController mNetdisk;

	public GroupListHisChannelBar(Context context) {
		super(context, new GroupListHisChannelAdapter(context));
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		((GroupListHisChannelAdapter) getAdapter()).setSelecteTheDayListener(new GroupListHisChannelAdapter.SelecteTheDayListener() {
			@Override
			public void getTheDay(GroupViewItem groupViewItem, boolean isSelect) {
				setTheDaySelection(groupViewItem, isSelect);
			}
		});
	}

	@Override
	public List<GroupViewItem> genUiList(List<Post> data) {
		List<Date> times = new ArrayList<Date>();
		for (Post post : data) {
			times.add(DateGroups.parse(post.getCreateTime()));
		}
		return DateGroups.group(mContext, data, times,
				mContext.getResources().getInteger(R.integer.his_channel_item_num_cols));
	}

	@Override
	protected void absLoadRealData(final int index, int pageSize) {
		mNetdisk.fetchMyPostList(100, 0, index, pageSize, new NetDiskController.OnFetchPostListListener() {
			@Override
			public void onFetchPostList(int code, List<Post> list, int totalCount) {
				// A null list becomes an empty one, and the request's own index is passed back, so
				// the result lands at the offset that was asked for.
				onFetchRealData(code, list != null ? list : new ArrayList<Post>(), index, totalCount);
			}
		});
	}
}
