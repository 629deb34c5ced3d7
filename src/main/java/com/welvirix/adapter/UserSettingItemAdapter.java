package com.welvirix.adapter;

import android.content.Context;

import com.welvirix.model.UserSettingItem;

/**
 * Rows of the user, help and account setting lists. They are drawn and act as the membership
 * rows of MembershipItemAdapter (by UserSettingItem.itemType); the rows' callbacks are of this
 * adapter's SettingCallBackListener type.
 */
public class UserSettingItemAdapter extends MembershipItemAdapter {

	public interface SettingCallBackListener {
		void onSetSomething(UserSettingItem item);
	}

	public UserSettingItemAdapter(Context context) {
		super(context);
	}
}
