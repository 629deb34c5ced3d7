package com.welvirix.uihelper;

import android.content.Context;

import com.drift.driftlife.R;

/**
 * List state helper of a cloud file list.
 */
public class NetdiskFileListAsyncHelper extends ListAsyncHelper {

	public NetdiskFileListAsyncHelper(Context context) {
		super(context);
	}

	@Override
	protected String getEmptyText() {
		return mContext.getString(R.string.base_async_netdisk_empty);
	}
}
