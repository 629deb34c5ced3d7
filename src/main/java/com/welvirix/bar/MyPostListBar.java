package com.welvirix.bar;

import android.content.Context;

import com.welvirix.app.WelvirixApp;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;

import java.util.List;

/**
 * The logged-in user's own posts, newest first. With isExceptChannel 1 the live-channel posts are
 * left out and the object type filter does not apply; otherwise only posts of the filter's type
 * (-1 all) are shown.
 */
public class MyPostListBar extends FilterPostListBar {

	private final NetDiskController mNetdisk;
	private int mIsExceptChannel = 0;

	public MyPostListBar(Context context) {
		super(context);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
	}

	public void setIsExceptChannel(int isExceptChannel) {
		mIsExceptChannel = isExceptChannel;
	}

	@Override
	protected void absLoadData(int first) {
		final int page = first / PAGE_SIZE + 1;
		int objectType = mIsExceptChannel == 1 ? -1 : mObjectType;
		mNetdisk.fetchMyPostList(objectType, mIsExceptChannel, page, PAGE_SIZE,
				new NetDiskController.OnFetchPostListListener() {
					@Override
					public void onFetchPostList(int code, List<Post> list, int totalCount) {
						onFetchData(code, list, (page - 1) * PAGE_SIZE, totalCount, null);
					}
				});
	}
}
