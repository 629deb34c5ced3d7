package com.welvirix.adapter;

import android.content.Context;

/**
 * The followers of a user. The button follows or unfollows the user.
 */
public class FriendFollowerAdapter extends FriendBaseAdapter {

	public FriendFollowerAdapter(Context context) {
		super(context);
	}
}
