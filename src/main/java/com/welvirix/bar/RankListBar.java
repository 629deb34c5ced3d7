/*
 * The monthly ranking is paged from the netdisk controller, twenty users per request.
 */
package com.welvirix.bar;

import android.content.Context;

import com.welvirix.adapter.RankListAdapter;
import com.welvirix.app.WelvirixApp;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Friend;

import java.util.List;

/**
 * The users ranked by their points of the month.
 */
public class RankListBar extends ListBar<Friend> {

	private static final int PAGE_SIZE = 20;
	private final NetDiskController mNetdisk;
	private final RankListAdapter mRankAdapter;

	public RankListBar(Context context) {
		super(context, 0);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mRankAdapter = new RankListAdapter(context);
		setListAdapter(mRankAdapter);
	}

	public void setPostFuncListner(RankListAdapter.OnFuncClickListener listener) {
		mRankAdapter.setOnFuncClickListener(listener);
	}

	@Override
	protected void absLoadData(int first) {
		// The list offset becomes a 1-based page: first 20 gives page 2, first 0 gives page 1.
		final int page = first / PAGE_SIZE + 1;
		mNetdisk.fetchRankList(page, PAGE_SIZE, new NetDiskController.OnFetchFriendListListener() {
			@Override
			public void onFetchFriendList(int code, List<Friend> list, int totalCount) {
				// The result is placed at the page's start, so a mid-page offset reloads the whole
				// page; the server's total count is passed on unchanged.
				onFetchData(code, list, (page - 1) * PAGE_SIZE, totalCount, null);
			}
		});
	}
}
