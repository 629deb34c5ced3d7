package com.welvirix.adapter;

import android.content.Context;

import com.drift.driftlife.R;
import com.foreamlib.netdisk.model.Friend;

/**
 * The users the logged-in user follows, with a button marking each as a special follow or not.
 */
public class FriendSpecialFollowAdapter extends FriendBaseAdapter {

	public FriendSpecialFollowAdapter(Context context) {
		super(context);
	}

	@Override
	protected boolean isOn(Friend friend) {
		return friend.getIsSpecial() == 1;
	}

	@Override
	protected int getOnText() {
		return R.string.adapters_special_follow;
	}

	@Override
	protected int getOffText() {
		return R.string.adapters_set_special_follow;
	}
}
