package com.welvirix.uihelper;

import android.content.Context;

import com.drift.driftlife.R;

/**
 * DefaultListAsyncHelper in reversed colours, light text for lists on a dark background.
 */
public class DefaultListAsyncHelperReverse extends ListAsyncHelper {

	private final int mEmptyTextRes;

	public DefaultListAsyncHelperReverse(Context context, int emptyTextRes) {
		super(context);
		mEmptyTextRes = emptyTextRes;
	}

	@Override
	protected String getEmptyText() {
		return mContext.getString(mEmptyTextRes);
	}

	@Override
	protected int getTextColor() {
		return mContext.getResources().getColor(R.color.base_async_text_reverse);
	}
}
