package com.welvirix.util;

import com.welvirix.app.WelvirixApp;
import com.foreamlib.netdisk.model.Post;

import java.util.List;
import java.util.Set;

/**
 * The ids of the posts the logged-in user has among the favourites, kept per user in the
 * preferences, so a post can be shown as collected without asking the server.
 */
public class LocalFavList {

	private static LocalFavList mInstance;

	private int mUserId;
	private Set<String> mPostIds;

	/** The list of the user logged in now; it is loaded again after the user changed. */
	public static LocalFavList getInstance() {
		int userId = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
		if (mInstance == null || mInstance.mUserId != userId) {
			mInstance = new LocalFavList(userId);
		}
		return mInstance;
	}

	private LocalFavList(int userId) {
		mUserId = userId;
		mPostIds = PreferenceUtil.getStringSet(getKey());
	}

	private String getKey() {
		return "LocalFavList_" + mUserId;
	}

	public boolean isFavPost(Post post) {
		return mPostIds.contains("" + post.getId());
	}

	public void addFav(Post post) {
		mPostIds.add("" + post.getId());
		saveList();
	}

	public void removeFav(Post post) {
		mPostIds.remove("" + post.getId());
		saveList();
	}

	/** Adds posts the server listed as favourites; saveList keeps them. */
	public void addList(List<Post> posts) {
		for (Post post : posts) {
			mPostIds.add("" + post.getId());
		}
	}

	public void saveList() {
		PreferenceUtil.putStringSet(getKey(), mPostIds);
	}
}
