package com.welvirix.bar;

import android.content.Context;

import com.welvirix.app.WelvirixApp;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;

import java.util.List;

/**
 * The published posts, newest first, filtered by writer (setUserIdFilter), category
 * (setCategoryId, searchID), object type and search text (search); -1 and null mean no filter.
 */
public class AllPostListBar extends FilterPostListBar {

	private final NetDiskController mNetdisk;
	private int mUserId = -1;
	private int mCategoryId = -1;
	private String mKey;

	public AllPostListBar(Context context) {
		super(context);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
	}

	public void setUserIdFilter(int userId) {
		mUserId = userId;
	}

	public void setCategoryId(int categoryId) {
		mCategoryId = categoryId;
	}

	/** Shows the posts whose text holds key. */
	public void search(String key) {
		mKey = key;
		mCategoryId = -1;
		refreshAllData();
	}

	/** Filters by the tag (category) tagId instead of a text; name is the tag's name. */
	public void searchID(int tagId, String name) {
		mCategoryId = tagId;
		mKey = null;
	}

	@Override
	protected void absLoadData(int first) {
		final int page = first / PAGE_SIZE + 1;
		mNetdisk.fetchPublishedPostList(mUserId, mCategoryId, mKey, mObjectType, page, PAGE_SIZE,
				new NetDiskController.OnFetchPostListListener() {
					@Override
					public void onFetchPostList(int code, List<Post> list, int totalCount) {
						onFetchData(code, list, (page - 1) * PAGE_SIZE, totalCount, null);
					}
				});
	}
}
