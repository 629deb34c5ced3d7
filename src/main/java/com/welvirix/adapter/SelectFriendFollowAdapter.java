package com.welvirix.adapter;

import android.content.Context;

/**
 * Picker over the users the logged-in user follows.
 */
public class SelectFriendFollowAdapter extends SelectFriendBaseAdapter {

	public SelectFriendFollowAdapter(Context context) {
		super(context);
	}
}
