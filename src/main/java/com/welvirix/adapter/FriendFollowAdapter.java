package com.welvirix.adapter;

import android.content.Context;

/**
 * Users someone follows. The button follows or unfollows the user.
 */
public class FriendFollowAdapter extends FriendBaseAdapter {

	public FriendFollowAdapter(Context context) {
		super(context);
	}
}
