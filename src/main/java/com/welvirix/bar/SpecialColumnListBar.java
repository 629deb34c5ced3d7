/*
 * Posts of the column chosen with setOID are paged, fifteen per request. They are shown through
 * the PostBaseListBar adapter, which drops shielded posts.
 */
package com.welvirix.bar;

import android.content.Context;

import com.welvirix.app.WelvirixApp;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;

import java.util.List;

/**
 * The posts of one special column (setOID), newest first.
 */
public class SpecialColumnListBar extends PostBaseListBar {

	private static final int PAGE_SIZE = 15;
	private final NetDiskController mNetdisk;
	/**
	 * The id stays 0 until setOID is called; the next load uses the new value.
	 */
	private int mColumnId;

	public SpecialColumnListBar(Context context) {
		super(context);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
	}

	public void setOID(int columnId) {
		mColumnId = columnId;
	}

	@Override
	protected void absLoadData(int first) {
		// The list offset becomes a 1-based page: first 30 gives page 3, and the result is placed
		// at offset (3-1)*15 = 30.
		final int page = first / PAGE_SIZE + 1;
		mNetdisk.fetchColumnPostList(mColumnId, page, PAGE_SIZE, new NetDiskController.OnFetchPostListListener() {
			@Override
			public void onFetchPostList(int code, List<Post> list, int totalCount) {
				onFetchData(code, list, (page - 1) * PAGE_SIZE, totalCount, null);
			}
		});
	}
}
