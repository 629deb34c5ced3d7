package com.welvirix.uihelper;

import android.content.Context;

import com.drift.driftlife.R;

/**
 * List state helper of a cloud file list the user picks files from.
 */
public class NetdiskFileSelectListAsyncHelper extends ListAsyncHelper {

	public NetdiskFileSelectListAsyncHelper(Context context) {
		super(context);
	}

	@Override
	protected String getEmptyText() {
		return mContext.getString(R.string.base_async_netdisk_select_empty);
	}
}
