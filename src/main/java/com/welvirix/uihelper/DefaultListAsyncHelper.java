package com.welvirix.uihelper;

import android.app.Activity;

/**
 * List state helper whose empty tip is the string given by the screen.
 */
public class DefaultListAsyncHelper extends ListAsyncHelper {

	private final int mEmptyTextRes;

	public DefaultListAsyncHelper(Activity activity, int emptyTextRes) {
		super(activity);
		mEmptyTextRes = emptyTextRes;
	}

	@Override
	protected String getEmptyText() {
		return mContext.getString(mEmptyTextRes);
	}
}
